/*
 * Fetches a book's student annotations for one class from the collaboration API and turns the JSON
 * reply into per-page lists of pen strokes and link answers. The constructor fixes the GET URL and
 * the token header. The transport layer then calls onResponse or onError, and either one replaces
 * the response object that getData returns. parseUserPages walks the "pageUgc" array and sends pen
 * metadata to parsePenStyle and parsePointArray, and link metadata to parseLinkData. Error bodies
 * go through buildServiceException.
 */
package app.service.request;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchStudentDataServiceResponse;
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

public class StudentAnnotationService implements ServiceRequest {

	private HttpRequest request;
	/**
	 * Top-level key of the per-page array that parseUserPages reads.
	 */
	private final String annotationKey = "pageUgc";
	private final String bookUgcKey = "bookUgcList";
	Context context;
	private FetchStudentDataServiceResponse response;

	/**
	 * The URL path carries the device id, book id and class id. The timestamp query value is a
	 * constant, URI-encoded so its space and colons are escaped, and the book version is appended
	 * as given.
	 */
	public StudentAnnotationService(Context context, long bookId, long classId,
			String bookVersion, String userToken, String bookUgcTimestamp) {
		String timeStamp = Uri.encode("1970-01-01 00:00:01");
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s",
						Utils.getDeviceId(context), bookId, classId, timeStamp,bookVersion);
		this.context = context;
		this.request = new HttpRequest(url, context);
		
		// The user token goes in a header, not in the URL.
		this.request.addHeader("usertoken", userToken);
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

	@Override
	public void onResponse(String responseString) {
		// Each call builds a fresh response, replacing any earlier one. Exceptions are swallowed,
		// so a reply without "responseCode" leaves success unset and no page list attached.
		response = new FetchStudentDataServiceResponse();
		try {
			JSONObject responseObject = new JSONObject(responseString);
			response.setSuccess(responseObject.getString("responseCode")
					.equalsIgnoreCase("200"));
			response.setUserpageList(parseUserPages(responseObject));
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(String errorText) {
		response = new FetchStudentDataServiceResponse();
		// Three transport keywords are matched case-insensitively, and each maps to a
		// "connectionerror" value. For example, "SocketTimeoutException" gives 1002 in the map,
		// with 1 as the exception code.
		if (errorText.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorMap = new HashMap<>();
			errorMap.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(
					1, "SERVER_CONNECTIONEXCEPTION",
					getServiceType(), errorMap));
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
			// Any other text is treated as a JSON error body. Success follows its responseCode, so
			// a body with "200" marks success even on this path. Text that is not JSON leaves the
			// response with nothing set.
			try {
				JSONObject responseObject = new JSONObject(errorText);
				response.setSuccess(responseObject
						.getString("responseCode")
						.equalsIgnoreCase("200"));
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
		return SERVICETYPES.FETCHSTUDENTANNOTATIONS;
	}

	@Override
	public void onRequestDone() {

	}

	@Override
	public IServiceResponse getData() {
		// Null until onResponse or onError has run at least once.
		return response;
	}

	@Override
	public boolean isSuccessResponse(String responseString) {
		// Only compares "responseCode" to "200". A missing key or a non-JSON string yields false.
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			return jsonObject.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds one UserPageVO for each "pageUgc" entry that has a non-empty folioID; entries without
	 * one are skipped. An exception outside the per-annotation try, such as a missing "ugcList",
	 * "createdBy" or "type", returns the pages collected so far, unsorted.
	 */
	public ArrayList<UserPageVO> parseUserPages(JSONObject jsonObject) {

		ArrayList<UserPageVO> userpageList = new ArrayList<UserPageVO>();

		try {

			JSONArray userPageArray = jsonObject.getJSONArray(annotationKey);
			for (int i = 0; i < userPageArray.length(); i++) {

				JSONObject object = (JSONObject) userPageArray.get(i);
				UserPageVO vo = new UserPageVO();
				String startFolioID = "";
				if (object.has("folioID")) {
					startFolioID = object.getString("folioID");
				}
				if (startFolioID.equals(""))
					continue;

				vo.setFolioID(startFolioID);
				JSONArray ugcList = object.getJSONArray("ugcList");
				ArrayList<BrivatecVO> mBrivatecVOCollection = new ArrayList<BrivatecVO>();
				ArrayList<LinkVO> mLinkVOCollection = new ArrayList<LinkVO>();
				for (int j = 0; j < ugcList.length(); j++) {

					JSONObject annotation = ugcList.getJSONObject(j);
					// fails the whole parse when "createdBy" is missing
					annotation.getJSONObject("createdBy");

					// Type 3 becomes a pen stroke and types 5 and 7 become links. Any other type
					// is ignored.
					int type = annotation.getInt("type");

					if (type == 3) {
						BrivatecVO voobj = new BrivatecVO();
						// A failure in this block drops only this annotation. An annotation whose
						// status is DELETE is fully parsed but not added, and any other status
						// becomes its mode.
						try {

							voobj.setPageId("0");
							voobj.setFolioID(annotation.getString("folioID"));
							voobj.setDateTime(annotation.getString("createdOn"));
							voobj.setUgcID(Utils.Donullcheck(annotation
									.getString("id")));
							// The metadata is unescaped here and again inside parsePenStyle. That
							// method swallows its own errors, so malformed style data still yields
							// a stroke.
							parsePenStyle(voobj, Utils.unescapeString(annotation
											.getString("metadata")));
							voobj.setSyncStatus(true);
							if (!annotation.getString("status")
									.equalsIgnoreCase("DELETE")) {
								voobj.setMode(annotation.getString("status"));
								mBrivatecVOCollection.add(voobj);
							}
						} catch (Exception e) {
						}
					} else if (type == 5 || type == 7) {
						LinkVO voobj = new LinkVO(context);

						// parseLinkData can throw from its fallback path. That exception lands
						// here and drops this link.
						try {

							voobj.setPageID(0);
							voobj.setFolioID(annotation.getString("folioID"));
							voobj.setDateTime(annotation.getString("createdOn"));
							voobj.setUGCID(Utils.Donullcheck(annotation
									.getString("id")));

							voobj.setUserAnswer(Utils.unescapeString(annotation
									.getString("ugcData")));
							voobj.setSyncStatus(true);
							parseLinkData(voobj, annotation.getString("metadata"));
							if (!annotation.getString("status")
									.equalsIgnoreCase("DELETE")) {
								mLinkVOCollection.add(voobj);
							}
						} catch (Exception e) {

						}
					}

				}

				vo.setPenColl(mBrivatecVOCollection);
				vo.setLinkCollection(mLinkVOCollection);
				userpageList.add(vo);

			}
		} catch (Exception e) {

			return userpageList;
		}
		// Ascending by page id. Collections.sort is stable, so pages with equal ids keep their
		// server order.
		if (userpageList.size() > 0) {
			Collections.sort(userpageList, new Comparator<UserPageVO>() {

				public int compare(UserPageVO lhs, UserPageVO rhs) {

					int fPageId = lhs.getPageID();
					int secondPageId = rhs.getPageID();
					return fPageId < secondPageId ? -1
							: fPageId > secondPageId ? 1 : 0;

				}
			});
		}
		return userpageList;
	}

	/**
	 * Returns null when "invalidFields" is missing or "responseCode" is not an int, so the caller
	 * may store a null error. A missing "responseMsg" becomes "".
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
	 * LineStyle and LineWidth arrive as strings and are parsed to ints. PathPoints is itself a
	 * JSON string holding an array. A failure stops at that step but keeps the earlier setters, so
	 * a bad LineWidth leaves the style set with no thickness, color or points.
	 */
	private void parsePenStyle(BrivatecVO voobj, String stylejn) {
		try {
			JSONObject json = new JSONObject(Utils.unescapeString(stylejn));
			voobj.setStyle(Integer.parseInt(json.getString("LineStyle")));
			voobj.setThickness(Integer.parseInt(json.getString("LineWidth")));
			voobj.setColor(json.getString("LineColor"));
			JSONArray ptsArray = new JSONArray(json.getString("PathPoints"));
			voobj.setPointarray(parsePointArray(ptsArray));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "LinkID" is required, and the presence of either "type" or "Type" marks a math view. If the
	 * text is not JSON, the catch treats the whole string as a bare link id, so "42" becomes link
	 * 42. If it is not an integer either, a NumberFormatException escapes to the caller.
	 */
	private void parseLinkData(LinkVO voobj, String linkJson) {
		try {
			JSONObject json = new JSONObject(Utils.unescapeString(linkJson));
			voobj.setLinkID(Integer.parseInt(json.getString("LinkID")));
			if (json.has("type") || json.has("Type")) {
				voobj.setmIsMathView(true);
			}
			if (json.has("AnswerStatus"))
				voobj.setAnswer(json.getString("AnswerStatus"));

			if (json.has("TeacherComment"))
				voobj.setTeacherComment(json.getString("TeacherComment"));

		} catch (Exception e) {
			e.printStackTrace();

			voobj.setLinkID(Integer.parseInt(linkJson));
		}
	}

	/**
	 * A point that lacks x or y is skipped, and the remaining points keep their order.
	 */
	private ArrayList<Point> parsePointArray(JSONArray jarray) {
		ArrayList<Point> ar = new ArrayList<Point>();
		for (int i = 0; i < jarray.length(); i++) {
			Point point = new Point();
			try {
				point.set(jarray.getJSONObject(i).getInt("x"), jarray
						.getJSONObject(i).getInt("y"));
				ar.add(point);
			} catch (Exception e) {
			}
		}
		return ar;
	}
}
