/*
 * Builds and interprets a POST that uploads a book's BrivatecVO and LinkVO annotations for one
 * device, book and class. The constructor fixes the URL and the JSON headers. setData then turns
 * both lists into one body of the form {"ugcList":[...],"bookVersion":...}. After the exchange,
 * fillData or fillError stores a new SaveTeacherAnnotationResponse, which getData hands back;
 * getData returns null until one of those two has run, and each run replaces the earlier response.
 * Success is judged only by a responseCode of "200" in the reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.graphics.Point;

import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.BrivatecVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.SaveTeacherAnnotationResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to make a request that saves a teacher's pen tool and
 * fill-in-the-blank annotations for a book.
 */
public class SaveTeacherAnnotationsRequest implements IServiceRequest {

	/**
	 * Created in the constructor with the URL and headers; it gets its body only once setData
	 * runs.
	 */
	private NewRestClient mClient = null;
	/**
	 * Kept only so getugcListJSON can read the updated book version when the body is built.
	 */
	private IBook mBook;

	private SaveTeacherAnnotationResponse mResponseObj;

	public SaveTeacherAnnotationsRequest(Context mContext, String deviceID,
			IBook book, long classID, String userToken) {
		super();
		// Example: deviceID "d1", book ID 42 and classID 7 give SERVICE_SERVER_ROOT followed by
		// services/api/reader/collab/d1/ANDROID/42/7/saveTeacherAnnotations.
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations",
						deviceID, book.getBookID(), classID);

		mClient = new NewRestClient(url, mContext);
		mClient.addHeader("usertoken", userToken);
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");

		this.mBook = book;
	}

	/**
	 * Must be called before the request is sent, because the constructor adds no body; a null or
	 * empty list simply contributes no entries to ugcList.
	 */
	public void setData(ArrayList<BrivatecVO> brivatec, ArrayList<LinkVO> linkVo) {
		if (mClient != null)
			mClient.addBody("", getugcListJSON(brivatec, linkVo, mBook));
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.SAVETEACHERANNOTATIONS;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A reply that is not JSON or has no responseCode counts as a failure instead of
			// throwing.
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200"))
				return true;
			else
				return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void fillData(String data) {
		// A new response object replaces any earlier one; if data is not JSON or lacks
		// responseCode, the exception is only printed and this method never sets success.
		mResponseObj = new SaveTeacherAnnotationResponse();
		try {
			JSONObject json = new JSONObject(data);
			if (json.getString("responseCode").equalsIgnoreCase("200")) {
				mResponseObj.setSuccess(true);
			} else {
				mResponseObj.setSuccess(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Brivatec entries are written first, then link entries, each as one object with the same
	 * keys; pageId is always 0 and important is always "N".
	 */
	private String getugcListJSON(ArrayList<BrivatecVO> brivatecArray,
			ArrayList<LinkVO> linkArray, IBook book) {

		JSONObject jsonObjNoteList = new JSONObject();

		JSONArray jarray = new JSONArray();
		// Any exception stops the build and is swallowed, so the returned text holds only what was
		// added before it; a failure before ugcList is put yields "{}".
		try {

			JSONObject jsonObjUgc = null;

			if (brivatecArray != null && !brivatecArray.isEmpty())
				for (int i = 0; i < brivatecArray.size(); i++) {
					jsonObjUgc = new JSONObject();
					jsonObjUgc.put("localId", brivatecArray.get(i).getLocalID());
					jsonObjUgc.put("ugcData", "");
					jsonObjUgc.put("id", brivatecArray.get(i).getUGCID());
					// The type is fixed per list: "3" for every BrivatecVO here and "5" for every
					// LinkVO below.
					jsonObjUgc.put("type", "3");
					jsonObjUgc.put("createdOn", brivatecArray.get(i)
							.getDateTime());
					jsonObjUgc.put("metadata",
							Utils.escapeString(makeBrivatecData(brivatecArray
									.get(i))));
					jsonObjUgc.put("pageId", 0);
					jsonObjUgc.put("folioID", brivatecArray.get(i).getFolioID());

					// Mode "N" or "D", in any case, maps to NEW or DELETE; any other mode leaves
					// the status key out for these entries, unlike in the link loop.
					if (brivatecArray.get(i).getMode()
							.equalsIgnoreCase("N"))
						jsonObjUgc.put("status", "NEW");
					else if (brivatecArray.get(i).getMode()
							.equalsIgnoreCase("D"))
						jsonObjUgc.put("status", "DELETE");

					jsonObjUgc.put("important", "N");
					jarray.put(jsonObjUgc);

				}

			if (linkArray != null && !linkArray.isEmpty())
				for (int i = 0; i < linkArray.size(); i++) {
					jsonObjUgc = new JSONObject();
					jsonObjUgc.put("localId", linkArray.get(i).getLocalID());
					// Link entries carry the user's answer as ugcData, whereas brivatec entries
					// send an empty string.
					jsonObjUgc.put("ugcData", linkArray.get(i).getUserAnswer());
					jsonObjUgc.put("id", linkArray.get(i).getUGCID());
					jsonObjUgc.put("type", "5");
					jsonObjUgc.put("createdOn", linkArray.get(i).getDateTime());
					jsonObjUgc.put("metadata",
							Utils.escapeString(getFIBMetaData(linkArray.get(i))));
					jsonObjUgc.put("pageId", 0);
					jsonObjUgc.put("folioID", linkArray.get(i).getFolioID());

					// In this loop, every mode other than "N" or "D" is sent as UPDATE.
					if (linkArray.get(i).getMode()
							.equalsIgnoreCase("N"))
						jsonObjUgc.put("status", "NEW");
					else if (linkArray.get(i).getMode()
							.equalsIgnoreCase("D"))
						jsonObjUgc.put("status", "DELETE");
					else
						jsonObjUgc.put("status", "UPDATE");

					jsonObjUgc.put("important", "N");
					jarray.put(jsonObjUgc);

				}
			jsonObjNoteList.put("ugcList", jarray);
			jsonObjNoteList.put("bookVersion", book.getUpdatedBookVersion());

		} catch (Exception e) {

		}

		return jsonObjNoteList.toString();
	}

	/**
	 * This method parses brivatec data into JSON string
	 * 
	 * @param brivatecVO
	 *            brivatec to be parsed
	 * @return JSON string with line color, width, style and path points, or
	 *         an empty string on failure
	 */
	private String makeBrivatecData(BrivatecVO brivatecVO) {
		// A null point list throws inside the try, so it also ends in the empty string.
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("LineColor", brivatecVO.getColor());
			jObject.put("LineWidth", brivatecVO.getThickness());
			jObject.put("LineStyle", "0");
			ArrayList<Point> arrtemp = brivatecVO.getPointarray();

			JSONArray jarr = new JSONArray();
			// Example: points (10,20) and (30,40) become PathPoints
			// [{"x":10,"y":20},{"x":30,"y":40}], kept in list order.
			for (int i = 0; i < arrtemp.size(); i++) {
				JSONObject jo = new JSONObject();
				jo.put("x", arrtemp.get(i).x);
				jo.put("y", arrtemp.get(i).y);
				jarr.put(jo);
			}

			jObject.put("PathPoints", jarr);
			return jObject.toString();
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Returns {"LinkID":<link id>,"Review":true} as text, or an empty string if building it
	 * throws.
	 */
	private String getFIBMetaData(LinkVO linkVO) {
		try {
			JSONObject mJSONObject = new JSONObject();

			mJSONObject.put("LinkID", linkVO.getLinkID());
			mJSONObject.put("Review", true);

			return mJSONObject.toString();

		} catch (Exception e) {
		}
		return "";
	}

	@Override
	public void fillError(String errorString) {
		// errorString must not be null, because it is compared before any other check; the three
		// known names are matched ignoring case.
		mResponseObj = new SaveTeacherAnnotationResponse();

		// Each transport failure gets ServiceException code 1, with invalidFields connectionerror
		// set to 1001 for a connect timeout, 1002 for a socket timeout and 1003 for the generic
		// name.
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
		} else
			try {
				// Any other text is read as a JSON error reply; if it is not JSON, the exception
				// is only printed and this method sets neither a success flag nor an error.
				JSONObject jsonObject = new JSONObject(errorString);
				mResponseObj.setSuccess(false);
				mResponseObj
						.setErrorMessage(getExeptionFromRespose(jsonObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Needs an invalidFields object and an integer responseCode; if either is missing it returns
	 * null, which fillError then stores as the error. responseMsg is optional and defaults to an
	 * empty string.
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

	/**
	 * Redirects are refused, which is why updateRedirectionUrl has no body.
	 */
	@Override
	public boolean canRedirect() {
		return false;
	}

}
