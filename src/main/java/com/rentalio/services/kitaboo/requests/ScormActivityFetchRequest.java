/*
 * Builds and interprets a GET that fetches the SCORM records of one book for one class on a
 * device, and turns the reply's scoList into ScormVO objects. The constructor sets the URL, with
 * the class as a query parameter, and the usertoken header; no body is sent. After the exchange,
 * fillData or fillError stores a new ScormActivityResponce, which getData returns; getData returns
 * null before either has run. Each parsed record is built with the stored Context and marked as
 * synced. A single ScormVO can also be stored with setmScormVO and read back with getmScormVO.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ScormActivityResponce;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to make a request that fetches the SCORM data of a book
 * for a class.
 */
@SuppressWarnings("unused")
public class ScormActivityFetchRequest implements IServiceRequest {

	private String mClassID;
	private long mbookID;
	private JSONObject mCmi;
	private String mDeviceID;
	private String mDeviceType;
	private boolean mIsSynced;
	private long mScormID;

	private NewRestClient mClient = null;

	private ScormActivityResponce mResponseObj;

	private Object mScormObject;

	/**
	 * Kept so that each ScormVO built from the reply can receive it.
	 */
	private Context context;

	public ScormActivityFetchRequest(String userToken, Context mContext,
			String deviceID, long bookID, String classID) {
		super();

		context = mContext;
		mClassID = classID;
		mbookID = bookID;
		mDeviceID = deviceID;
		// Example: deviceID "d1", book 42 and class "7" give
		// services/api/reader/user/d1/ANDROID/42/fetchScormDataForBook?classID=7 after
		// SERVICE_SERVER_ROOT; String.format inserts classID exactly as given.
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook?classID=%4$s",
						deviceID, "ANDROID", bookID, classID);

		mClient = new NewRestClient(url, mContext);
		mClient.addHeader("usertoken", userToken);

	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.SCORMLISTREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			// The stack trace is printed only when debugging is enabled; the result is false
			// either way.
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			return false;
		}
	}

	/**
	 * The value is stored as Object and cast back, so this returns null until setmScormVO has run.
	 */
	public ScormVO getmScormVO() {
		return (ScormVO) mScormObject;
	}

	public void setmScormVO(ScormVO mScormObject) {
		this.mScormObject = mScormObject;
	}

	@Override
	public void fillData(String data) {
		mResponseObj = new ScormActivityResponce();

		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200")) {
				mResponseObj.setSuccess(true);

				// The list is null, not empty, when getScormFetchResponseList fails, so anything
				// reading the response must allow for that.
				if (mResponseObj.isSuccess())
					mResponseObj.setListOfData(getScormFetchResponseList(jsonObject));

			} else
				mResponseObj.setSuccess(false);
		} catch (Exception e) {

		}
	}

	/**
	 * Each non-empty object in scoList must hold scoid, bookID, classID and cmi.core; one missing
	 * key, or a missing scoList, discards the whole list and returns null. Empty objects are
	 * skipped, so [{}, {a full record}] gives a list of one.
	 */
	private ArrayList<ScormVO> getScormFetchResponseList(JSONObject pRoot) {

		ArrayList<ScormVO> scormProductListVO = new ArrayList<ScormVO>();

		try {
			JSONArray itr = pRoot.getJSONArray("scoList");

			for (int i = 0; i < itr.length(); i++) {

				JSONObject jsonobj = itr.getJSONObject(i);

				if (jsonobj.length() > 0) {

					ScormVO scormProductItem = new ScormVO(context);

					scormProductItem.setmSCO_ID(jsonobj.getLong("scoid"));
					scormProductItem.setmBOOK_ID(jsonobj.getLong("bookID"));
					scormProductItem.setmCLASS_ID(jsonobj
							.getString("classID"));
					scormProductItem.setmCMICORE(jsonobj
							.getJSONObject("cmi.core"));
					// Records read from the server are marked as already synced.
					scormProductItem.setmIsSync(true);

					scormProductListVO.add(scormProductItem);
				}

			}

			return scormProductListVO;

		} catch (JSONException json) {
			if (Constants.IS_DEBUG_ENABLED)
				json.printStackTrace();
			return null;
		} catch (Exception e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
			return null;
		}

	}

	@Override
	public void fillError(String errorString) {
		mResponseObj = new ScormActivityResponce();

		// errorString must not be null; the three names, matched ignoring case, give
		// ServiceException code 1 with connectionerror 1001, 1002 or 1003.
		if (errorString
				.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields
					.put("connectionerror", 1001);// custom error code
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_CONNECTIONEXCEPTION",
							getRequestType(), invalidFields));
		} else if (errorString
				.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields
					.put("connectionerror", 1002);// custom error code
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_SOCKETTIMEOUTEXCEPTION",
							getRequestType(), invalidFields));
		} else if (errorString
				.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields
					.put("connectionerror", 1003);// custom error code
			mResponseObj
					.setErrorMessage(new ServiceException(
							1,
							"SERVER_UNKNOWNEXCEPTION",
							getRequestType(), invalidFields));
		} else {
			try {
				// Other text is read as a JSON error body; a parse failure is swallowed, and this
				// method then sets no success flag or error.
				JSONObject jsonObject = new JSONObject(errorString);
				mResponseObj.setSuccess(false);
				mResponseObj
						.setErrorMessage(getExeptionFromRespose(jsonObject));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null if invalidFields or an integer responseCode is missing; a missing responseMsg
	 * becomes an empty string.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {
			JSONObject jsonObj = jsonObject.getJSONObject("invalidFields");
			@SuppressWarnings("unchecked")
			HashMap<String, Integer> invalidFields = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(jsonObj);

			return new ServiceException(jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getRequestType(),
					invalidFields);

		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void updateRedirectionUrl() {
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

}
