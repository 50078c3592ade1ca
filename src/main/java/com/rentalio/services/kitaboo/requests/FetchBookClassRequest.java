/*
 * Builds a GET request for one book's class information within a distribution and turns the JSON
 * reply into a list of class objects holding learners, instructors, sharing flags and
 * share/receive user ids. The constructor prepares the client URL and the usertoken header. After
 * a reply, isRequestSuccessful checks its responseCode, fillData parses it into _responseObj, and
 * fillError fills the same field with a failed response instead. getData returns null until one of
 * those two has run. Parsing also stores the raw reply in shared preferences and sets the role on
 * the user held by UserController, so it changes state beyond this object.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBookClassRequest implements IServiceRequest {

	/**
	 * Created once in the constructor with the full URL and the token header; getClient hands out
	 * this same instance.
	 */
	private NewRestClient _client;
	/**
	 * Replaced on every fillData or fillError call, so getData reflects only the latest result.
	 */
	private FetchbookClassesServieResponse _responseObj;
	/**
	 * JSON keys are matched case-sensitively, so each of these strings must match the server's
	 * reply exactly as written.
	 */
	private final String BOOK_ClASS_LIST_TAG = "bookClassList";
	private final String CLASS_INFO_TAG = "classInfo";
	private final String CLASS_ID_TAG = "id";
	private final String CLASS_NAME_TAG = "name";
	private final String LEARNERS_TAG = "learners";
	private final String USER_TAG = "user";

	private final String USER_ID_TAG = "id";
	private final String USER_NAME_TAG = "userName";
	private final String USER_FIRSTNAME_TAG = "firstName";
	private final String USER_LAST_NAME_TAG = "lastName";
	private final String USER_PROFILE_PIC_URL = "profilePicURL";
	/**
	 * Arrays of user ids read only for the logged-in user's own learner or instructor entry; they
	 * sit beside the "user" object, not inside it.
	 */
	private final String USER_SHARED_LIST_TAG = "shareList";
	private final String USER_RECEIVED_LIST_TAG = "recieveList";

	private final String INSTRUCTOR_TAG = "instructors";
	Context _context;
	private final String SHARING_SETTING = "sharingSetting";
	/**
	 * Keys inside the sharingSetting object; a value counts as enabled only when its string form
	 * equals "true" ignoring case, so true and "TRUE" both pass.
	 */
	private final String NOTE_STUDENT_STUDENT = "NOTES-Learner-Learner Sharing";
	private final String NOTE_STUDENT_TEACHER = "NOTES-Learner-Instructor Sharing";
	private final String NOTE_TEACHER_STUDENT = "NOTES-Instructor-Learner Sharing";

	private final String HIGHLIGHT_STUDENT_STUDENT = "HIGHLIGHT-Learner-Learner Sharing";
	private final String HIGHLIGHT_STUDENT_TEACHER = "HIGHLIGHT-Learner-Instructor Sharing";
	private final String HIGHLIGHT_TEACHER_STUDENT = "HIGHLIGHT-Instructor-Learner Sharing";
    /**
     * The user and book ids are kept only to build the shared preferences key in getClassesVoList.
     */
    private long mUserId;

    private long mBookId;

	public FetchBookClassRequest(Context pContext, long userID, long bookID,
								 String sDistributionId,
								 String sUserToken) {
        _context = pContext;
        mUserId=userID;
        mBookId=bookID;
		// For example, distribution "D1" and book 42 give
		// ".../distribution/D1/ANDROID/42/fetchBookClassInfo"; the long book id is printed in
		// decimal by %2$s.
		String sURL = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo", sDistributionId,
				bookID);

		_client = new NewRestClient(sURL, pContext);

		_client.addHeader("usertoken", sUserToken);

	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCHBOOKCLASSES;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String pResponseText) {

		JSONObject oResponseJson;
		try {
			oResponseJson = new JSONObject(pResponseText);
			return oResponseJson.getString("responseCode").equalsIgnoreCase(
					"200");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void fillData(String pResponseText) {
		// A fresh response object is made first, so an exception partway through leaves it with
		// whatever was set; with no responseCode, neither success nor the class list is set.
		_responseObj = new FetchbookClassesServieResponse();
		try {
			JSONObject oResponseJson = new JSONObject(pResponseText);
			_responseObj.setSuccess(oResponseJson.getString("responseCode")
					.equalsIgnoreCase("200"));
			_responseObj.setClassesList(getClassesVoList(oResponseJson));
		} catch (Exception e) {
		}
	}

	/**
	 * @return the _responseObj
	 */
	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	/**
	 * Walks bookClassList, then each element's classInfo array, and makes one UserClassVO per
	 * class object; it returns an empty list when bookClassList is absent.
	 */
	private ArrayList<IClass> getClassesVoList(JSONObject oResponseJson) {
		ArrayList<IClass> arrClassList = new ArrayList<IClass>();
		UserVO loggedInUserVO = (UserVO) DBController.getInstance(
				_context).getManager().getLogInUserVO();
		// The key is the two ids joined as text, e.g. user 12 and book 345 give "12345"; the whole
		// reply is stored before parsing, so it is cached even when parsing later fails.
		Utils.insertSharedPrefernceStringValues(_context, "myPrefs",""+mUserId+mBookId,oResponseJson.toString());
		try {
			JSONArray classArray = oResponseJson.getJSONArray(BOOK_ClASS_LIST_TAG);

			for (int i = 0; i < classArray.length(); i++) {

				JSONArray classInfoArray = classArray.getJSONObject(i)
						.getJSONArray(CLASS_INFO_TAG);

				for (int j = 0; j < classInfoArray.length(); j++) {
					JSONObject classObj = classInfoArray.getJSONObject(j);
					UserClassVO userClassVO = new UserClassVO();
					userClassVO.setID(classObj.getString(CLASS_ID_TAG));
					userClassVO.setName(classObj.getString(CLASS_NAME_TAG));

					// With sharingSetting present, only the keys it contains are set and absent
					// ones keep UserClassVO's defaults; without it, every flag is copied from the
					// current user settings in UserController.
					if (classObj.has(SHARING_SETTING)) {
						JSONObject sharingSetting = classObj
								.getJSONObject(SHARING_SETTING);

						if (sharingSetting.has(NOTE_STUDENT_STUDENT))
							userClassVO
									.setNoteStudentStudentSharing(sharingSetting
											.getString(NOTE_STUDENT_STUDENT)
											.equalsIgnoreCase("true"));

						if (sharingSetting.has(NOTE_STUDENT_TEACHER))
							userClassVO
									.setNoteStudentTeacherSharing(sharingSetting
											.getString(NOTE_STUDENT_TEACHER)
											.equalsIgnoreCase("true"));

						if (sharingSetting.has(NOTE_TEACHER_STUDENT))
							userClassVO
									.setNoteTeacherStudentSharing(sharingSetting
											.getString(NOTE_TEACHER_STUDENT)
											.equalsIgnoreCase("true"));

						if (sharingSetting.has(HIGHLIGHT_STUDENT_STUDENT))
							userClassVO
									.setHighLightStudentStudentSharing(sharingSetting
											.getString(
													HIGHLIGHT_STUDENT_STUDENT)
											.equalsIgnoreCase("true"));

						if (sharingSetting.has(HIGHLIGHT_STUDENT_TEACHER))
							userClassVO
									.setHighLightStudentTeacherSharing(sharingSetting
											.getString(
													HIGHLIGHT_STUDENT_TEACHER)
											.equalsIgnoreCase("true"));

						if (sharingSetting.has(HIGHLIGHT_TEACHER_STUDENT))
							userClassVO
									.setHighLightTeacherStudentSharing(sharingSetting
											.getString(
													HIGHLIGHT_TEACHER_STUDENT)
											.equalsIgnoreCase("true"));
					} else {
						// FAllback to old one if there is no new Tag
						userClassVO.setNoteStudentStudentSharing(UserController
								.getInstance(_context).getUserSettings()
								.isNoteStudentStudentEnable());
						userClassVO.setNoteStudentTeacherSharing(UserController
								.getInstance(_context).getUserSettings()
								.isNoteTeacherStudentEnable());
						userClassVO.setNoteTeacherStudentSharing(UserController
								.getInstance(_context).getUserSettings()
								.isNoteTeacherStudentEnable());
						userClassVO
								.setHighLightStudentStudentSharing(UserController
										.getInstance(_context)
										.getUserSettings()
										.isHighlightStudentStudentEnable());
						userClassVO
								.setHighLightStudentTeacherSharing(UserController
										.getInstance(_context)
										.getUserSettings()
										.isHighlightTeacherStudentEnable());
						userClassVO
								.setHighLightTeacherStudentSharing(UserController

										.getInstance(_context)
										.getUserSettings()
										.isHighlightTeacherStudentEnable());

					}

					// A missing learners or instructors array throws, which the outer catch
					// absorbs, so the class being built is dropped and later classes are not read.
					JSONArray studentsArray = classObj
							.getJSONArray(LEARNERS_TAG);

					for (int k = 0; k < studentsArray.length(); k++) {
						JSONObject userObject = studentsArray.getJSONObject(k)
								.getJSONObject(USER_TAG);
						UserVO userVO = new UserVO();
						userVO.setUserID((userObject.getLong(USER_ID_TAG)));
						userVO.setUserName(userObject
								.getString(USER_NAME_TAG));
						userVO.setFirstName(userObject
								.getString(USER_FIRSTNAME_TAG));
						userVO.setLastName(userObject
								.getString(USER_LAST_NAME_TAG));
						userVO.setProfilePic(userObject
								.getString(USER_PROFILE_PIC_URL));
						userVO.setDisplayName(userVO.getFirstName() + " "
								+ userVO.getLastName());
						userVO.setRoleName("LEARNER");
						// Every learner goes into the learner list, while the student list
						// collects everyone other than the logged-in user.
						userClassVO.getLearnerList().add(userVO);

						// If no logged-in user is stored, this dereference throws and the outer
						// catch ends parsing, returning only the classes finished so far.
						if (loggedInUserVO.getUserID() != (userObject
								.getLong(USER_ID_TAG))) {
							userClassVO.getStudentList().add(userVO);
						} else {
							// get Shared User List and received User List
							// in
							// case of
							// learner is in Learner list
							UserController.getInstance(_context)
									.getUserVO()
									.setRoleName("LEARNER");

							// Each id list has its own try so a missing shareList does not stop
							// reading recieveList or the rest of the class.
							try {
								// Get Learner Shared List
								JSONArray learnerShareArray = studentsArray
										.getJSONObject(k).getJSONArray(
												USER_SHARED_LIST_TAG);

								for (int sharedIndex = 0; sharedIndex < learnerShareArray
										.length(); sharedIndex++) {
									userClassVO.getShareUserList().add(
											learnerShareArray
													.getInt(sharedIndex));
								}
							} catch (Exception e) {
							}
							try {
								// Get Learner Received List
								JSONArray learnerReceivedListArray = studentsArray
										.getJSONObject(k).getJSONArray(
												USER_RECEIVED_LIST_TAG);

								for (int sharedIndex = 0; sharedIndex < learnerReceivedListArray
										.length(); sharedIndex++) {
									userClassVO.getRecieveUserList().add(
											learnerReceivedListArray
													.getInt(sharedIndex));
								}
							} catch (Exception e) {
							}

						}
					}

					// Instructor List Addition

					JSONArray instructorsArray = classObj
							.getJSONArray(INSTRUCTOR_TAG);

					// Instructors are read after learners, so a user listed in both ends with role
					// INSTRUCTOR and has both sets of share and receive ids appended; the profile
					// picture is not read here.
					for (int k = 0; k < instructorsArray.length(); k++) {
						JSONObject userObject = instructorsArray.getJSONObject(
								k).getJSONObject(USER_TAG);
						UserVO userVO = new UserVO();
						userVO.setUserID((userObject.getLong(USER_ID_TAG)));
						userVO.setUserName(userObject
								.getString(USER_NAME_TAG));
						userVO.setFirstName(userObject
								.getString(USER_FIRSTNAME_TAG));
						userVO.setLastName(userObject
								.getString(USER_LAST_NAME_TAG));
						userVO.setDisplayName(userVO.getFirstName() + " "
								+ userVO.getLastName());
						userVO.setRoleName("INSTRUCTOR");

						// The logged-in instructor is kept out of the student list, while every
						// other instructor is added to it alongside the other learners.
						if (loggedInUserVO.getUserID() == (userObject
								.getLong(USER_ID_TAG))) {
							// Instructor is user, Role name of logged in user
							// should
							// be
							// intructor
							UserController.getInstance(_context).getUserVO()
									.setRoleName("INSTRUCTOR");
							try {
								// Get Teacher Shared List
								JSONArray teacherShareArray = instructorsArray
										.getJSONObject(k).getJSONArray(
												USER_SHARED_LIST_TAG);

								for (int sharedIndex = 0; sharedIndex < teacherShareArray
										.length(); sharedIndex++) {
									userClassVO.getShareUserList().add(
											teacherShareArray
													.getInt(sharedIndex));
								}
							} catch (Exception e) {
							}
							try {
								// Get Teacher Received List
								JSONArray teacherReceivedListArray = instructorsArray
										.getJSONObject(k).getJSONArray(
												USER_RECEIVED_LIST_TAG);

								for (int sharedIndex = 0; sharedIndex < teacherReceivedListArray
										.length(); sharedIndex++) {
									userClassVO.getRecieveUserList().add(
											teacherReceivedListArray
													.getInt(sharedIndex));
								}
							} catch (Exception e) {
							}
						} else {
							userClassVO.getStudentList().add(userVO);
						}
					}
					// A class is added only after all of its learners and instructors parse, so a
					// failure inside one never adds a half-built class.
					arrClassList.add(userClassVO);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrClassList;
	}

	@Override
	public void fillError(String pErrorText) {
		_responseObj = new FetchbookClassesServieResponse();
		if (pErrorText.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errorFieldmap = new HashMap<String, Integer>();
			errorFieldmap.put("connectionerror",
					1001);
			_responseObj
					.setErrorMessage(new ServiceException(1,
							"SERVER_CONNECTIONEXCEPTION",
							getRequestType(), errorFieldmap));
		}else if (pErrorText.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errorFieldmap = new HashMap<String, Integer>();
			errorFieldmap.put("connectionerror",
					1002);
			_responseObj
					.setErrorMessage(new ServiceException(1,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getRequestType(), errorFieldmap));
		}  else if (pErrorText.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> errorFieldmap = new HashMap<String, Integer>();
			errorFieldmap.put("connectionerror",
					1003);
			_responseObj.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), errorFieldmap));
		} else {
			JSONObject responseJSON;
			// If the text is not JSON, the catch leaves a response with neither success nor an
			// error message set.
			try {
				responseJSON = new JSONObject(pErrorText);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(responseJSON));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Needs both an invalidFields object and an integer responseCode; if either is missing, null
	 * is returned and the response carries no error message. A missing responseMsg becomes an
	 * empty string.
	 */
	private ServiceException getExeptionFromRespose(JSONObject responseJSON) {
		ServiceException mServiceException=null;
		try {
			HashMap<String, Integer> errorFieldmap = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(responseJSON.getJSONObject("invalidFields"));
			mServiceException = new ServiceException(
					responseJSON.getInt("responseCode"),
					responseJSON.has("responseMsg") ? responseJSON
							.getString("responseMsg") : "",
							getRequestType(), errorFieldmap);
		} catch (Exception e) {
		}
		return mServiceException;
	}

	/**
	 * Redirects are never followed for this request, which is why updateRedirectionUrl has nothing
	 * to do.
	 */
	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
	}

}
