/*
 * Fetches reading analytics for one class and book and flattens the reply into a list of
 * AnalyticsDataVo. parseResponse sets success from responseCode and passes the same JSON to
 * parseClassAnalytics. That method builds one class-level entry and attaches the per-student
 * entries from parseAnalyticsArray as its user collection. Every field is read through
 * getStringOrDefault, so a missing key becomes "" for name and id and "0" for counters, and time
 * values are rounded up to whole minutes. handleError maps transport failures or a JSON error body
 * to a ServiceException, and getData returns null until one of these paths has run.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

public class FetchAnalyticsRequest2 implements ServiceRequest {

	private HttpRequest httpRequest;
	private FetchAnalyticsServiceResponse response;

	public FetchAnalyticsRequest2(Context context, String userId, long classId, String bookId, String usertoken) {
		// classId is a long formatted with %s, so userId "u1", classId 42 and bookId "b9" give
		// ".../analytics/u1/ANDROID/42/b9/fetchBookClassAnalytics". Only the usertoken header is
		// added.
		String endpoint = String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics",userId,classId,bookId);
		httpRequest = new HttpRequest(ServiceConstant.SERVICE_SERVER_ROOT + endpoint,
				context);
		httpRequest.addHeader("usertoken", usertoken);
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.GET;
	}


	@Override
	public void processResponse() {

	}

	@Override
	public void parseResponse(String response) {
		this.response = new FetchAnalyticsServiceResponse();
		try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when responseCode is missing, and the broad catch then skips
            // setListOfdata. That leaves both the success flag and the list unset.
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            this.response.setListOfdata(parseClassAnalytics(jsonObject));
        } catch (Exception e) {
		}
	}

	@Override
	public void handleError(String errorException) {
		response = new FetchAnalyticsServiceResponse();
		// The same exact names, in any case, give code 1 with a "connectionerror" value of 1001,
		// 1002 or 1003. Any other text is parsed as JSON; if that fails, the catch swallows the
		// error and nothing is set on the response.
		if (errorException
				.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<>();
			map.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION",
					getServiceType(), map));

		} else if (errorException
				.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<>();
			map.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), map));

		} else if (errorException.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<>();
			map.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION",
					getServiceType(), map));

		} else {
			try {
                JSONObject jsonObject = new JSONObject(errorException);
                response.setSuccess(false);
                response.setErrorMessage(parseError(jsonObject));
            } catch (Exception e) {
			}
		}
	}

	@Override
	public boolean isRetryable() {
		return false;
	}

	@Override
	public HttpRequest getHttpRequest() {
		return httpRequest;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHANALYTICSREQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean isSuccessResponse(String responses) {
		try {

			JSONObject responseObject = new JSONObject(responses);
			return responseObject.getString("responseCode").equalsIgnoreCase("200");

		} catch (JSONException e) {

			return false;
		}
	}

	public ArrayList<AnalyticsDataVo> parseAnalyticsArray(JSONArray jsonArray) {
		ArrayList<AnalyticsDataVo> userList = new ArrayList<>();

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// An element that is not a JSON object fails the cast, and the catch skips only
				// that element. The list can therefore be shorter than the array.
				JSONObject bookcollObj = (JSONObject) jsonArray.get(i);

				AnalyticsDataVo obj = new AnalyticsDataVo();

				obj.setName(getStringOrDefault(bookcollObj, "name", ""));
				obj.setID(getStringOrDefault(bookcollObj, "id", ""));
				obj.setTotalPages(getStringOrDefault(bookcollObj, "totalPages", "0"));
				obj.setbookOpened(getStringOrDefault(bookcollObj, "bookOpened", "0"));
				obj.setbookAssigned(getStringOrDefault(bookcollObj, "bookAssigned", "0"));
				obj.settotalSession(getStringOrDefault(bookcollObj, "totalSession", "0"));
				obj.setnoteCreated(getStringOrDefault(bookcollObj, "noteCreated", "0"));
				obj.setnoteShared(getStringOrDefault(bookcollObj, "noteShared", "0"));


				// totalTime and avgSessionTime are read as seconds and stored as minutes. For
				// example, "125" goes through Utils.Donullcheck and secondsToMinutes and comes out
				// as 3.
				obj.settotalTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(bookcollObj, "totalTime", "0"))));
				obj.setavgSessionTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(bookcollObj, "avgSessionTime", "0"))));
				obj.sethighLightCreated(getStringOrDefault(bookcollObj, "highLightCreated", "0"));
				obj.sethighLightShared(getStringOrDefault(bookcollObj, "highLightShared", "0"));
				obj.setpagesRead(getStringOrDefault(bookcollObj, "pagesRead", "0"));
				obj.setavgPageReadPerSession(getStringOrDefault(bookcollObj, "avgPageReadPerSession", "0"));
				obj.setresourcesViewed(getStringOrDefault(bookcollObj, "resourcesViewed", "0"));
				obj.setresourcesCreated(getStringOrDefault(bookcollObj, "resourcesCreated", "0"));


				userList.add(obj);
			} catch (Exception e) {

			}
		}

		return userList;

	}

	public ArrayList<AnalyticsDataVo> parseClassAnalytics(JSONObject jsonObject) {
		ArrayList<AnalyticsDataVo> groupList = new ArrayList<>();

		try {

			// If either analytics or classAnalytics is missing, getJSONObject throws and the
			// method returns an empty list.
			JSONObject analyticsJson = jsonObject.getJSONObject("analytics");
			JSONObject classAnalyticsJson = analyticsJson
					.getJSONObject("classAnalytics");

			AnalyticsDataVo obj = new AnalyticsDataVo();

			obj.setName(getStringOrDefault(classAnalyticsJson, "name", ""));
			obj.setID(getStringOrDefault(classAnalyticsJson, "id", ""));
			obj.setTotalPages(getStringOrDefault(classAnalyticsJson, "totalPages", "0"));
			obj.setbookOpened(getStringOrDefault(classAnalyticsJson, "bookOpened", "0"));
			obj.setbookAssigned(getStringOrDefault(classAnalyticsJson, "bookAssigned", "0"));
			obj.settotalSession(getStringOrDefault(classAnalyticsJson, "totalSession", "0"));
			obj.setnoteCreated(getStringOrDefault(classAnalyticsJson, "noteCreated", "0"));
			obj.setnoteShared(getStringOrDefault(classAnalyticsJson, "noteShared", "0"));

			obj.settotalTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(classAnalyticsJson, "totalTime", "0"))));
			obj.setavgSessionTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(classAnalyticsJson, "avgSessionTime", "0"))));
			obj.sethighLightCreated(getStringOrDefault(classAnalyticsJson, "highLightCreated", "0"));
			obj.sethighLightShared(getStringOrDefault(classAnalyticsJson, "highLightShared", "0"));
			obj.setpagesRead(getStringOrDefault(classAnalyticsJson, "pagesRead", "0"));
			obj.setavgPageReadPerSession(getStringOrDefault(classAnalyticsJson, "avgPageReadPerSession", "0"));
			obj.setresourcesViewed(getStringOrDefault(classAnalyticsJson, "resourcesViewed", "0"));
			obj.setresourcesCreated(getStringOrDefault(classAnalyticsJson, "resourcesCreated", "0"));

			// studentAnalytics is fetched before the class entry is added to the list. When it is
			// missing, the list stays empty rather than holding a class entry with no students,
			// and the list never holds more than one entry.
			JSONArray jsonArray = analyticsJson.getJSONArray("studentAnalytics");
			groupList.add(obj);
			obj.setUserColl(parseAnalyticsArray(jsonArray));

		} catch (Exception e) {
		}

		return groupList;

	}

	/**
	 * Returns the value under key when it is present and readable, and otherwise the caller's
	 * default. A null json or key returns "" even when the default is "0".
	 */
	private String getStringOrDefault(JSONObject json, String key, String defaultValue) {
		if (json != null && key != null) {
			try {
				if(json.has(key))
					defaultValue = json.getString(key);
			} catch (JSONException e) {}
		} else {
			defaultValue = "";
		}
		return defaultValue;
	}

	private ServiceException parseError(JSONObject jsonObject) {
		String message = "";
		ServiceException ex = null;
		try {

			// With invalidFields present, the field map is built from it. Without it, an exception
			// is made only when responseMsg exists, and that exception has a null map. A missing
			// or non-integer responseCode is printed and leaves null as the result.
			if(jsonObject.has("invalidFields")) {

				JSONObject invalidFields = jsonObject.getJSONObject("invalidFields");
				HashMap<String, Integer> map = (HashMap<String, Integer>) ServiceConstant.jsontoMap(invalidFields);
				message = jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "";
				ex = new ServiceException(jsonObject.getInt("responseCode"), message, getServiceType(),
						map);
			} else {

				if(jsonObject.has("responseMsg")) {
					message = jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "";
					ex = new ServiceException(jsonObject.getInt("responseCode"), message, getServiceType(), null);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return ex;
	}
	public int secondsToMinutes(int timeInSecs) {
		// The division is done in double so it does not truncate first, and ceil counts any
		// partial minute as a whole one: 0 gives 0, 59 and 60 give 1, and 61 gives 2.
		return (int) Math.ceil((double) timeInSecs / 60);
	}

}
