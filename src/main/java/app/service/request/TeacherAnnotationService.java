/*
 * Fetches a book's teacher annotations and flattens every page's "ugcList" into one list of
 * annotation records. The constructor sets the GET URL and the JSON and token headers. onResponse
 * or onError then rebuilds the response that getData returns. parseTeacherAnnotations does the
 * parsing and sorting, and buildServiceException turns a JSON error body into an exception.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchTeacherAnnotationsResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import device.DeviceUtils;

public class TeacherAnnotationService implements ServiceRequest {

	private HttpRequest request;
	private FetchTeacherAnnotationsResponse response;

	/**
	 * The caller's timestamp and book version are placed in the query unencoded. The device id and
	 * book id form the path.
	 */
	public TeacherAnnotationService(Context context, long bookId,
			String timeStamp, String bookVersion, String userToken) {

		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s",
						DeviceUtils.getDeviceId(context), bookId, timeStamp,
						bookVersion);
		this.request = new HttpRequest(url, context);
		this.request.addHeader("Content-Type", "application/json");
		this.request.addHeader("Accept", "application/json");
		this.request.addHeader("usertoken", userToken);
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public void onResponse(String responseString) {
		// The reply text is parsed twice: once for responseCode and again inside
		// parseTeacherAnnotations. Exceptions are swallowed, and the list is left unset if
		// "responseCode" is missing.
		response = new FetchTeacherAnnotationsResponse();
		try {
			JSONObject responseObject = new JSONObject(responseString);
			response.setSuccess(responseObject.getString("responseCode")
					.equalsIgnoreCase("200"));
			response.setListOfAnnotataion(parseTeacherAnnotations(new JSONObject(
					responseString)));
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(String errorText) {
		response = new FetchTeacherAnnotationsResponse();
		// Matched case-insensitively. The three keywords map to "connectionerror" values 1001,
		// 1002 and 1003, each with exception code 1.
		if (errorText.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					errorMap));
		} else if (errorText.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					errorMap));

		} else if (errorText.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(
					1, "SERVER_UNKNOWNEXCEPTION",
					getServiceType(), errorMap));
		} else {
			// A parseable error body always marks failure, whatever its responseCode. Text that is
			// not JSON leaves only an empty response.
			try {
				JSONObject responseObject = new JSONObject(errorText);
				response.setSuccess(false);
				response.setErrorMessage(buildServiceException(responseObject));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean isRetryable() {
		return false;
	}

	@Override
	public HttpRequest getRequest() {
		return this.request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHTEACHERANNOTATIONREQUEST;
	}

	@Override
	public void onRequestDone() {

	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean isSuccessResponse(String responseString) {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			return jsonObject.getString("responseCode").equalsIgnoreCase(
					"200");
		} catch (JSONException e) {
			e.printStackTrace();
			// A string that is not JSON, or has no "responseCode", counts as failure.
			return false;

		}

	}

	/**
	 * Returns null when "invalidFields" is absent or "responseCode" is not an int.
	 */
	private ServiceException buildServiceException(JSONObject responseObject) {
		String responseMessage = "";
		int responseCode = 0;
		HashMap<String, Integer> responsesMap = null;
		try {
			responsesMap = (HashMap<String, Integer>) ServiceConstant
					.jsontoMap(responseObject.getJSONObject("invalidFields"));
			responseCode = responseObject.getInt("responseCode");
			responseMessage = responseObject.has("responseMsg") ? responseObject
					.getString("responseMsg") : "";
			return new ServiceException(responseCode, responseMessage,
					getServiceType(), responsesMap);

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns an empty list when no page has annotations. It returns null when any annotation
	 * object is missing a required key, including "createdBy.id", because both catches discard
	 * everything gathered so far.
	 */
	private ArrayList<FetchTeacherAnnotationVO> parseTeacherAnnotations(
			JSONObject jsonObject) {

		ArrayList<FetchTeacherAnnotationVO> lList = new ArrayList<FetchTeacherAnnotationVO>();
		try {
			// A missing "timeStamp" becomes "0", and that one value is copied into every record.
			String timestamp = jsonObject.has("timeStamp") ? jsonObject
					.getString("timeStamp") : "0";
			JSONArray pageArray = jsonObject.getJSONArray("pageUgc");
			// carries over to the next annotation when it has no status
			String status = "";
			for (int j = 0; j < pageArray.length(); j++) {
				JSONArray list = pageArray.getJSONObject(j).getJSONArray(
						"ugcList");
				for (int i = 0; i < list.length(); i++) {
					JSONObject annotationObject = list.getJSONObject(i);

					// Empty objects in "ugcList" are skipped. Any non-empty object must have every
					// field read below.
					if (annotationObject.length() > 0) {
						String ugcID = annotationObject.getString("id");
						String ugcLocalId = annotationObject
								.getString("localId");
						String ugcData = annotationObject.getString("ugcData");
						String ugcType = annotationObject.getString("type");
						String ugcMetadata = annotationObject
								.getString("metadata");
						String important = annotationObject
								.getString("important");
						if (annotationObject.has("status")) {
							status = annotationObject.getString("status");
						}
						long adminId = annotationObject.getJSONObject(
								"createdBy").getLong("id");
						String folioID = annotationObject.getString("folioID");
						// ugcData is decoded before storing. All other strings go in as read,
						// along with the literal "0".
						FetchTeacherAnnotationVO vo = new FetchTeacherAnnotationVO(
								ugcID, ugcLocalId,
								DeviceUtils.decodeUgcData(ugcData), ugcType,
								ugcMetadata, "0", important, timestamp,
								adminId, status, folioID);
						lList.add(vo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			lList = null;
		} catch (Exception e) {
			e.printStackTrace();
			lList = null;
		}
		// Sorts ascending by page id parsed as an int. The sort is outside the try, so a
		// non-numeric page id throws a NumberFormatException out of this method.
		if (lList != null && lList.size() > 0) {
			Collections.sort(lList,
					new Comparator<FetchTeacherAnnotationVO>() {

						public int compare(FetchTeacherAnnotationVO lhs,
								FetchTeacherAnnotationVO rhs) {

							int fPageId = Integer.parseInt(lhs.getPageID());

							int secondPageId = Integer.parseInt(rhs.getPageID());
							return fPageId < secondPageId ? -1 : fPageId > secondPageId ? 1
									: 0;

						}
					});
		}
		return lList;
	}
}
