/*
 * Fetches the classes that share a book and turns each class into a UserClassVO that holds its
 * sharing flags, its other members and the current user's share and receive lists. parseResponse
 * sets the success flag, then parseClassList walks bookClassList and hands each classInfo array to
 * factoringClassList, which appends the classes to one list. The user id given to the constructor
 * decides which member is the current user: that member is not listed, and its shareList and
 * recieveList ids are copied into the class. When a class has no sharingSetting, its flags come
 * from the GlobalDataManager singleton. Errors map to ServiceException values, nothing is cached,
 * and onCancelled does nothing.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import device.DeviceUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.service.ServiceRequest;

public class FetchBookClassesRequest implements ServiceRequest{

	private HttpRequest request;
	/**
	 * Compared with every learner and instructor id to find the current user inside each class.
	 */
	private long userId;
	private long bookId;
	private FetchbookClassesServieResponse response;
	
	private final String bookClassListKey = "bookClassList";
	
	private final String classInfoKey = "classInfo";
	private final String idKey = "id";
	private final String nameKey = "name";
	private final String learnersKey = "learners";
	private final String userKey = "user";
	private final String userIdKey = "id";
	private final String userNameKey = "userName";
	private final String firstNameKey = "firstName";
	private final String lastNameKey = "lastName";
	private final String profilePicKey = "profilePicURL";
	private final String shareListKey = "shareList";
	private final String receiveListKey = "recieveList";
	private final String instructorsKey = "instructors";

	private final String sharingSettingKey = "sharingSetting";
	private final String noteStudentStudentKey = "NOTES-Learner-Learner Sharing";
	private final String noteStudentTeacherKey = "NOTES-Learner-Instructor Sharing";
	private final String noteTeacherStudentKey = "NOTES-Instructor-Learner Sharing";
	private final String highlightStudentStudentKey = "HIGHLIGHT-Learner-Learner Sharing";
	private final String highlightStudentTeacherKey = "HIGHLIGHT-Learner-Instructor Sharing";
	private final String highlightTeacherStudentKey = "HIGHLIGHT-Instructor-Learner Sharing";

	public FetchBookClassesRequest(Context aContext,long aUserId,long abookId,String userToken){
		// The distribution slot of the URL is filled with the device id; for device "abc" and book
		// 42 the path is "services/api/reader/distribution/abc/ANDROID/42/fetchBookClassInfo".
		String reqUrl = ServiceConstant.SERVICE_SERVER_ROOT+String.format("services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo", DeviceUtils.getDeviceId(aContext),abookId);
		userId = aUserId;
		bookId = abookId;
		request = new HttpRequest(reqUrl,aContext);
		request.addHeader("usertoken", userToken);
	}
	
	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	@Override
	public void parseResponse(String aJsonResponse) {
		// Success is set before the list is parsed. If responseCode is missing, the exception is
		// swallowed, and the response then has neither a success flag nor a class list set.
		response = new FetchbookClassesServieResponse();
		try {
			JSONObject jsonfromString = new JSONObject(aJsonResponse);
			response.setSuccess(jsonfromString.getString("responseCode").equalsIgnoreCase("200"));
			// parseClassList catches its own errors, so a partly bad reply still gives the classes
			// parsed before the failure.
			response.setClassesList(parseClassList(jsonfromString,userId));
		} catch (Exception e) {
		}
	}

	@Override
	public void onCancelled() {
		
	}
	
	@Override
	public void handleError(String aJsonResponse) {
		response = new FetchbookClassesServieResponse();
		// The marker strings map to codes 1001, 1002 and 1003 as in the other requests; a null
		// argument throws NullPointerException.
		if (aJsonResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFieldsMap));
		} else if (aJsonResponse.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFieldsMap));
		} else if (aJsonResponse.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
			invalidFieldsMap.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFieldsMap));
		} else {
			try {
				JSONObject jsonfromString = new JSONObject(aJsonResponse);
				response.setSuccess(false);
				// Because parseError requires invalidFields, an error body without that object
				// gives a null error message while success stays false.
				response.setErrorMessage(parseError(jsonfromString));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean shouldCache() {
		return false;
	}
	
	@Override
	public boolean isSuccess(String aJsonResponse) {
		boolean bsuccess = false;
		try {
			JSONObject jsonfromString = new JSONObject(aJsonResponse);
			bsuccess = jsonfromString.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bsuccess;
	}
	
	/**
	 * Unlike the book request, invalidFields is required here; when it is missing, or when
	 * responseCode is missing, the method returns null.
	 */
	private ServiceException parseError(JSONObject jsonObject) {
		ServiceException exception;
		try {
			HashMap<String, Integer> invalidFieldsMap = null;
			invalidFieldsMap = (HashMap<String, Integer>) ServiceConstant.jsontoMap(jsonObject
					.getJSONObject("invalidFields"));
			
			exception = new ServiceException(
					jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getServiceType(),
					invalidFieldsMap);
		} catch (Exception e) {
			exception = null;
		}
		return exception;
	}
	
	/**
	 * Flattens every entry's classInfo array into one list in reply order; for example, entries
	 * [{classInfo:[A,B]},{classInfo:[C]}] give [A,B,C]. The first exception ends the loop, prints
	 * the stack trace and keeps the classes added before it.
	 */
	private ArrayList<IClass> parseClassList(JSONObject jsonObject,long aUserId){
		ArrayList<IClass> classesList = new ArrayList<IClass>();
		try {
			JSONArray jsonBookClassList = jsonObject
					.getJSONArray(bookClassListKey);
			
			for (int i = 0; i < jsonBookClassList.length(); i++) {
				factoringClassList(jsonBookClassList.getJSONObject(i).getJSONArray(classInfoKey),
						aUserId,classesList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classesList;
	}
	
	/**
	 * Missing id, name, learners, instructors or a member's user fields throw JSONException. A
	 * class is added only at the end, so a class that fails is dropped and the exception also
	 * stops the outer loop.
	 */
	private void factoringClassList(JSONArray jsonclassInfoList,long aUserId,ArrayList<IClass> classesList) throws JSONException{
		int classCount = jsonclassInfoList.length();
		for (int classCountI  = 0;classCountI < classCount;classCountI++){
			JSONObject jsonclassInfo = jsonclassInfoList.getJSONObject(classCountI);
			UserClassVO lclassVO  = new UserClassVO();
			lclassVO.setID(jsonclassInfo.getString(this.idKey));
			lclassVO.setName(jsonclassInfo.getString(this.nameKey));

			// Each flag is true only when its value, read as a string, equals "true" ignoring
			// case; a key that is absent leaves the UserClassVO's own default.
			if(jsonclassInfo.has(this.sharingSettingKey)){
				JSONObject jsonsharingSetting = jsonclassInfo.getJSONObject(this.sharingSettingKey);
				if(jsonsharingSetting.has(noteStudentStudentKey)){
					lclassVO.setNoteStudentStudentSharing(jsonsharingSetting.getString(noteStudentStudentKey).equalsIgnoreCase("true")?true:false);
				}
				if(jsonsharingSetting.has(noteStudentTeacherKey)){
					lclassVO.setNoteStudentTeacherSharing(jsonsharingSetting.getString(noteStudentTeacherKey).equalsIgnoreCase("true")?true:false);
				}
				if(jsonsharingSetting.has(noteTeacherStudentKey)){
					lclassVO.setNoteTeacherStudentSharing(jsonsharingSetting.getString(noteTeacherStudentKey).equalsIgnoreCase("true")?true:false);
				}
				if(jsonsharingSetting.has(highlightStudentStudentKey)){
					lclassVO.setHighLightStudentStudentSharing(jsonsharingSetting.getString(highlightStudentStudentKey).equalsIgnoreCase("true")?true:false);
				}
				if(jsonsharingSetting.has(highlightStudentTeacherKey)){
					lclassVO.setHighLightStudentTeacherSharing(jsonsharingSetting.getString(highlightStudentTeacherKey).equalsIgnoreCase("true")?true:false);
				}
				if(jsonsharingSetting.has(highlightTeacherStudentKey)){
					lclassVO.setHighLightTeacherStudentSharing(jsonsharingSetting.getString(highlightTeacherStudentKey).equalsIgnoreCase("true")?true:false);
				}				
			} else {
				// Without a sharingSetting object, the six flags are read from the shared
				// GlobalDataManager instance, so they follow whatever that singleton holds when
				// parsing runs.
				lclassVO.setNoteStudentStudentSharing(GlobalDataManager.getInstance().is_NoteStudentStudentEnable());
				lclassVO.setNoteStudentTeacherSharing(GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable());
				lclassVO.setNoteTeacherStudentSharing(GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable());
				lclassVO.setHighLightStudentStudentSharing(GlobalDataManager.getInstance().is_isHighlightStudentStudentEnable());
				lclassVO.setHighLightStudentTeacherSharing(GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable());
				lclassVO.setHighLightTeacherStudentSharing(GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable());
			}
			
			JSONArray jsonlearnersist = jsonclassInfo.getJSONArray(this.learnersKey);
			
			int learnerListCount = jsonlearnersist.length();
			
			for(int learnerListCountI = 0;learnerListCountI < learnerListCount;learnerListCountI++){
				// Each learners entry wraps the member in a "user" object, and its shareList and
				// recieveList sit beside that object, not inside it.
				JSONObject jsonlearner = jsonlearnersist.getJSONObject(learnerListCountI).getJSONObject(userKey);
				UserVO lclsslearner = new UserVO();
				lclsslearner.setUserID(jsonlearner.getLong(userIdKey));
				lclsslearner.setUserName(jsonlearner.getString(userNameKey));
				lclsslearner.setFirstName(jsonlearner.getString(firstNameKey));
				lclsslearner.setLastName(jsonlearner.getString(lastNameKey));
				// Built as first name, a space and last name, so "Ann" and "Lee" give "Ann Lee".
				lclsslearner.setDisplayName(lclsslearner.getFirstName() + " " + lclsslearner.getLastName());
				lclsslearner.setRoleName("LEARNER");
				// Learners must carry profilePicURL or the class fails; instructors do not read
				// this key.
				lclsslearner.setProfilePic(jsonlearner.getString(this.profilePicKey));
				// The current user is not added as a member; its own share and receive id lists
				// are copied into the class instead.
				if(aUserId == lclsslearner.getUserID()){
					try{
						// A missing list or a non-integer id is ignored; ids read before a bad
						// element stay in the list.
						JSONArray shareList = jsonlearnersist.getJSONObject(learnerListCountI).getJSONArray(shareListKey);
						int shareListCount = shareList.length();
						for(int shareListCountI = 0;shareListCountI < shareListCount ;shareListCountI++){
							lclassVO.getShareUserList().add(shareList.getInt(shareListCountI));
						}
					}catch(Exception resE){
						
					}
					try{
						JSONArray recieveList = jsonlearnersist.getJSONObject(learnerListCountI).getJSONArray(receiveListKey);
						int recieveListCount = recieveList.length();
						for(int recieveListCountI = 0;recieveListCountI < recieveListCount ;recieveListCountI++){
							lclassVO.getRecieveUserList().add(recieveList.getInt(recieveListCountI));
						}
					}catch(Exception resE){
						
					}
				} else {
					lclassVO.getStudentList().add(lclsslearner);
				}
			}
			
			// Instructors are read the same way, but with role INSTRUCTOR and without a profile
			// picture.
			JSONArray jsonInstructorsList = jsonclassInfo.getJSONArray(this.instructorsKey);
			int instList = jsonInstructorsList.length();
			
			for(int instListI = 0;instListI < instList;instListI++){
				JSONObject jsonInstructors = jsonInstructorsList.getJSONObject(instListI).getJSONObject(userKey);
				UserVO lclsslearner = new UserVO();
				lclsslearner.setUserID(jsonInstructors.getLong(userIdKey));
				lclsslearner.setUserName(jsonInstructors.getString(userNameKey));
				lclsslearner.setFirstName(jsonInstructors.getString(firstNameKey));
				lclsslearner.setLastName(jsonInstructors.getString(lastNameKey));
				lclsslearner.setDisplayName(lclsslearner.getFirstName() + " " + lclsslearner.getLastName());
				lclsslearner.setRoleName("INSTRUCTOR");
				if(aUserId == lclsslearner.getUserID()){
					try{
						JSONArray shareList = jsonInstructorsList.getJSONObject(instListI).getJSONArray(shareListKey);
						int instShareListCount = shareList.length();
						for(int instShareListCountI = 0;instShareListCountI < instShareListCount;instShareListCountI++){
							lclassVO.getShareUserList().add(shareList.getInt(instShareListCountI));
						}
					}catch(Exception resE){
						
					}
					try{
						JSONArray recieveList = jsonInstructorsList.getJSONObject(instListI).getJSONArray(receiveListKey);
						int instRecieveListCount = recieveList.length();
						for(int instRecieveListCountI = 0;instRecieveListCountI < instRecieveListCount ;instRecieveListCountI++){
							lclassVO.getRecieveUserList().add(recieveList.getInt(instRecieveListCountI));
						}
					}catch(Exception resE){
						
					}
				} else {
					// Instructors other than the current user also go into getStudentList, so that
					// list holds both roles, told apart only by role name.
					lclassVO.getStudentList().add(lclsslearner);
				}
			}
			// Reached only after both member loops finish, so a class appears in the list only
			// when all its required member fields parsed.
			classesList.add(lclassVO);
		}
	}

}
