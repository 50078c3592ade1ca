/*
 * Builds a POST request that uploads one user's stored reading analytics for one book, and reads
 * the server's reply to it. The constructor pulls the tracked pages, the last visited page and a
 * usage count from the local database through createTrackingPostJSON. It turns them into one JSON
 * body and loads that body, with headers, into a NewRestClient aimed at the saveTrackingData
 * endpoint. The IServiceRequest methods then expose that client and turn the reply into a
 * PageTrackingServiceResponse tagged with the book id: fillData or fillError builds it, and
 * getData returns it.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PageTrackingVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageTrackingRequest implements IServiceRequest {

	private IBook mBook;
	/**
	 * Null until fillData or fillError runs; each of those calls replaces it with a new object, so
	 * getData returns whatever the latest call built.
	 */
	private PageTrackingServiceResponse mResponseObj;
	private NewRestClient mClient;
	private Context mContext;
	
	/**
	 * JSON keys written into the payload; changing a value here changes the field name the server
	 * receives.
	 */
	private final String ACEESSTIMESTAMPTAG = "accessTimestamp";
	private final String USERSESSIONID = "userSessionId";
	private final String BOOKIDTAG 		= "bookID";
	private final String CLASSIDTAG		= "classID";
	private final String TIMESPENTTAG	= "timeSpent";
	private final String PAGEIDTAG		= "pageID";
	private final String CHAPTERNAME	= "chapterName";
	private final String CHAPTERID      = "chapterID";
	private final String TOTALNOTESCREATEDTAG = "totalNotesCreated";
	private final String TOTALIMPHIGHTLIGHTCREATEDTAG = "totalImpHightlightCreated";
	private final String TOTALNORMALHIGHTLIGHTCREATEDTAG = "totalNormalHightlightCreated";
	private final String TOTALNOTESSHAREDTAG 	= "totalNotesShared";
	private final String TOTALNOTESRECEIVEDTAG 	= "totalNotesReceived";
	private final String TOTALHIGHLIGHTSSHAREDTAG    = "totalHighlightsShared";
	private final String TOTALHIGHLIGHTSRECEIVEDTAG  = "totalHighlightsReceived";
	private final String PAGETRACKINGTAG 			= "pageTracking";
	private final String TRACKINGTAG 				= "trackings";
	private final String LASTPAGEFOLIOTAG 				= "lastPageFolio";
	private final String SUSPENDDATATAG 				= "SuspendData";
	private final String TOTALNORMALHIGHLIGHTDELETED 	= "totalNormalHighlightDeleted";
	private final String TOTALIMPHIGHLIGHTDELETED 		= "totalImpHighlightDeleted";
	
	private final String UGCTAG = "ugc";

	private final String  UGC_TYPE_TAG = "type";
	private final String  UGC_TYPE_NOTE_VALUE = "note";
	private final String  UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE = "important-highlight";
	private final String  UGC_TYPE_HIGHLIGHT_NORMAL_VALUE = "normal-highlight";

	private final String  UGC_TYPE_CREATED_TAG = "created";
	private final String  UGC_TYPE_SHARED_TAG = "shared";
	private final String  UGC_TYPE_RECEIVED_TAG = "received";
	private final String  UGC_TYPE_DELETED_TAG = "deleted";

	private final String  OPENTIMESTAMPTAG = "bookOpenTimestamp"; 
	
	public PageTrackingRequest(Context context, IBook book, IUser user, String analyticsURL) {
		mContext = context;
		mBook = book;

		// The analytics path segment goes into the first placeholder, so an analyticsURL of "abc"
		// gives SERVICE_SERVER_ROOT +
		// "services/api/reader/analytics/abc/ANDROID/saveTrackingData".
		String functionName = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";
		functionName = String.format(functionName, new Object[] { analyticsURL });
		String urlStr = ServiceConstants.SERVICE_SERVER_ROOT + functionName;
		mClient = new NewRestClient(urlStr, context);
	
		// Stays null when there are no tracked pages or when building the payload throws; the
		// exception is only printed in debug builds.
		String jsonString = null;
		try {
			jsonString = createTrackingPostJSON(book, user.getUserID());
		} catch(Exception ex) {
			if (Constants.IS_DEBUG_ENABLED) {
				ex.printStackTrace();
			}
		}

		// Body and all three headers are added together or not at all, so a request with no
		// tracked pages still has a client, but it carries no body and no user token.
		if (jsonString != null && jsonString.length() > 0) {
			mClient.addBody("", jsonString);
			mClient.addHeader("usertoken", user.getToken());
			mClient.addHeader("Content-Type", "application/json");
			mClient.addHeader("Accept", "application/json");
		}
	}

	/**
	 * Builds the tracking payload from the stored page tracking data of the user and book.
	 * @return the JSON string, or null when there is no tracked page
	 */
	private String createTrackingPostJSON(IBook book, long userId) {
		
		JSONObject jsonObject = null;
		// The book id and the user id are passed to the database as they are here, but the next
		// two queries cast both to int.
		ArrayList<PageTrackingVO> pageTrackingList = DBController.getInstance(mContext).getManager().getAnalayticsTrackingPages(mContext, userId, book.getBookID());
		int lastPageFolio = DBController.getInstance(mContext).getManager().getLastVisitedPageID((int)userId, (int)book.getBookID());

		int ptPaintToolUsageSize = DBController.getInstance(mContext).getManager().getBrivaTecSize((int)userId, (int)book.getBookID());
		
		// Maps the count to a percentage: 1 gives 25, 2 gives 50, 4 gives 75 and 6 gives 100; any
		// other count, such as 0, 3 or 5, leaves it at 0.
		int suspendData = 0;

		if(ptPaintToolUsageSize == 1){
			suspendData = 25;
		}else if(ptPaintToolUsageSize == 2){
			suspendData = 50;
		}else if(ptPaintToolUsageSize == 4){
			suspendData = 75;
		}else if(ptPaintToolUsageSize == 6){
			suspendData = 100;
		}
		
		// An empty or null list makes the method return null, which the constructor treats as
		// nothing to send.
		if (pageTrackingList != null && pageTrackingList.size() > 0) {

			String firstAccessTimeStamp = null;
			String openTimeStamp  = null;
			// Both timestamps come only from the first element, so the list order returned by the
			// database decides which page's times are reported.
			firstAccessTimeStamp =  pageTrackingList.get(0).getDateTime();
			openTimeStamp        =  pageTrackingList.get(0).getmOpenTimeStamp();

			try {
				jsonObject = new JSONObject();
				JSONArray jsArray = new JSONArray();
				JSONObject jsonObj = new JSONObject();

				jsonObj.put(ACEESSTIMESTAMPTAG, firstAccessTimeStamp);
				jsonObj.put(USERSESSIONID, Utils.generateRandomNumber());
				jsonObj.put(BOOKIDTAG, book.getBookID());
				// Uses the first class of the book as the class id; a book with an empty class
				// list throws here, which the constructor catches, and the request is then sent
				// without a body.
				// a book of no class is tracked under class "0", as the sync names it
				jsonObj.put(CLASSIDTAG, book.getClassList().isEmpty() ? "0" : ((IClass) book.getClassList().get(0)).getID());
				// The folio is sent as a string, so a last visited page of 12 becomes "12".
				jsonObj.put(LASTPAGEFOLIOTAG, lastPageFolio+"");
				jsonObj.put(OPENTIMESTAMPTAG, openTimeStamp);
				jsonObj.put(SUSPENDDATATAG, suspendData);


				// Each stored PageTrackingVO becomes one element of the pageTracking array, in
				// list order.
				JSONArray mPageTrackingArr = new JSONArray();
				JSONObject mPageTrackingJsonObj = null;

				for (PageTrackingVO pageTrackingObj : pageTrackingList) {

					mPageTrackingJsonObj = new JSONObject();
					mPageTrackingJsonObj.put(TIMESPENTTAG, pageTrackingObj.getTimeSpent());
					mPageTrackingJsonObj.put(PAGEIDTAG, pageTrackingObj.getDisplayNum());
					mPageTrackingJsonObj.put(CHAPTERNAME, pageTrackingObj.getmChapterName());
					mPageTrackingJsonObj.put(CHAPTERID, pageTrackingObj.getmChapterID());

					// Every page gets exactly three ugc entries, for notes, important highlights
					// and normal highlights, each with created, shared, received and deleted
					// counts. The normal-highlight entry takes its shared and received counts from
					// getTotalHighlightsShared and getTotalHighlightsReceived.
					JSONArray ugcArray = new JSONArray();
					JSONObject ugcObject = null;

					ugcObject = new JSONObject();
					ugcObject.put(UGC_TYPE_TAG, UGC_TYPE_NOTE_VALUE);
					ugcObject.put(UGC_TYPE_CREATED_TAG, pageTrackingObj.getTotalNotesCreated());
					ugcObject.put(UGC_TYPE_SHARED_TAG, pageTrackingObj.getTotalNotesShared());
					ugcObject.put(UGC_TYPE_DELETED_TAG, pageTrackingObj.getTotalNotesDeleted());
					ugcObject.put(UGC_TYPE_RECEIVED_TAG, pageTrackingObj.getTotalNotesReceived());
					ugcArray.put(ugcObject);

					ugcObject = new JSONObject();
					ugcObject.put(UGC_TYPE_TAG, UGC_TYPE_HIGHLIGHT_IMPORTANT_VALUE);
					ugcObject.put(UGC_TYPE_CREATED_TAG, pageTrackingObj.getTotalImpHightlightCreated());
					ugcObject.put(UGC_TYPE_SHARED_TAG, pageTrackingObj.getTotalImpHighlightsShared());
					ugcObject.put(UGC_TYPE_RECEIVED_TAG, pageTrackingObj.getTotalImpHighlightsReceived());
					ugcObject.put(UGC_TYPE_DELETED_TAG, pageTrackingObj.getTotalImpHighlightDeleted());
					ugcArray.put(ugcObject);

					ugcObject = new JSONObject();
					ugcObject.put(UGC_TYPE_TAG, UGC_TYPE_HIGHLIGHT_NORMAL_VALUE);
					ugcObject.put(UGC_TYPE_CREATED_TAG, pageTrackingObj.getTotalNormalHightlightCreated());
					ugcObject.put(UGC_TYPE_SHARED_TAG, pageTrackingObj.getTotalHighlightsShared());
					ugcObject.put(UGC_TYPE_RECEIVED_TAG, pageTrackingObj.getTotalHighlightsReceived());
					ugcObject.put(UGC_TYPE_DELETED_TAG, pageTrackingObj.getTotalNormalHighlightDeleted());
					ugcArray.put(ugcObject);


					mPageTrackingJsonObj.put(UGCTAG, ugcArray);
					
					// A page with no opened resources still gets an empty "resources" array; each
					// link's id is sent as a string.
					JSONArray viewedResourcesArray = new JSONArray();
					JSONObject tempObj = null;
					for(LinkVO resource : pageTrackingObj.getResourcesOpened()){
						tempObj = new JSONObject();
						tempObj.put("id", resource.getLinkID() +"");
						tempObj.put("category", resource.getType());
						tempObj.put("title", resource.getUrl());			
						tempObj.put("type", resource.getResourceViewMode());			
						viewedResourcesArray.put(tempObj);
					}
					
					mPageTrackingJsonObj.put("resources", viewedResourcesArray);

					// Repeats the created, shared and received totals as flat fields beside the
					// ugc array; the deleted counts appear only inside ugc.
					mPageTrackingJsonObj.put(TOTALNOTESCREATEDTAG, pageTrackingObj.getTotalNotesCreated());
					mPageTrackingJsonObj.put(TOTALIMPHIGHTLIGHTCREATEDTAG, pageTrackingObj.getTotalImpHightlightCreated());
					mPageTrackingJsonObj.put(TOTALNORMALHIGHTLIGHTCREATEDTAG, pageTrackingObj.getTotalNormalHightlightCreated());
					mPageTrackingJsonObj.put(TOTALNOTESSHAREDTAG, pageTrackingObj.getTotalNotesShared());
					mPageTrackingJsonObj.put(TOTALNOTESRECEIVEDTAG, pageTrackingObj.getTotalNotesReceived());
					mPageTrackingJsonObj.put(TOTALHIGHLIGHTSSHAREDTAG, pageTrackingObj.getTotalHighlightsShared());
					mPageTrackingJsonObj.put(TOTALHIGHLIGHTSRECEIVEDTAG, pageTrackingObj.getTotalHighlightsReceived());

					mPageTrackingArr.put(mPageTrackingJsonObj);

				}
				jsonObj.put(PAGETRACKINGTAG, mPageTrackingArr);
				// The whole payload is one object wrapped in a one-element "trackings" array,
				// giving {"trackings":[{..., "pageTracking":[...]}]}.
				jsArray.put(jsonObj);

				jsonObject.put(TRACKINGTAG, jsArray);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// jsonObject is created before any put can throw, so after a JSONException this still
			// returns the fields written up to that point.
			return jsonObject.toString();
		} else {
			return null;
		}
	}
	
	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.PAGETRACKINGREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String result) {
		// True only when the reply parses as JSON and its responseCode string equals "200",
		// ignoring case; unparsable text or a missing responseCode yields false.
		boolean res = false;
		JSONObject json = null;
		try {
			json = new JSONObject(result);
			res = (json.getString("responseCode").equalsIgnoreCase("200")) ? true
					: false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void fillData(String response) {
		// The book id is set before parsing, so even a reply that fails to parse yields a response
		// tied to the right book.
		mResponseObj = new PageTrackingServiceResponse();
		mResponseObj.setBookID(mBook.getBookID());
		boolean flag = false;
		JSONObject json = null;
		try {
			json = new JSONObject(response);
			flag = (json.getString("responseCode").equalsIgnoreCase("200")) ? true
					: false;
			// Reached only after a successful parse; if parsing throws, success keeps whatever
			// default PageTrackingServiceResponse gives it.
			mResponseObj.setSuccess(flag);
		} catch (Exception e) {
			
		}
	}

	@Override
	public com.rentalio.services.interfaces.IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public void fillError(String response) {
		mResponseObj = new PageTrackingServiceResponse();
		mResponseObj.setBookID(mBook.getBookID());
		// The three exception names are matched by exact text, ignoring case. They map to error
		// codes 1001, 1002 and 1003, each stored under the key "connectionerror".
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> errorCode= new HashMap<String, Integer>();
			errorCode.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(),
					errorCode));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> errorCode= new HashMap<String, Integer>();
			errorCode.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					errorCode));
		} else if (response.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> errorCode= new HashMap<String, Integer>();
			errorCode.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(),
					errorCode));
		} else {
			// Any other text is treated as a JSON error body. Success is set to false, and the
			// message comes from getExeptionFromRespose, which can be null. If the text does not
			// parse, success and the message are left unset.
			boolean flag = false;
			JSONObject json = null;
			try {
				json = new JSONObject(response);
				flag = false;
				mResponseObj.setSuccess(flag);
				mResponseObj.setErrorMessage(getExeptionFromRespose(json));
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Needs an "invalidFields" object and an integer "responseCode"; "responseMsg" is optional and
	 * defaults to "". A failure at any step returns null instead of a partly filled exception.
	 */
	private ServiceException getExeptionFromRespose(JSONObject json) {
		ServiceException ex = null;
		try {
			JSONObject invalidFieldJson = json
					.getJSONObject("invalidFields");
			HashMap<String, Integer> invalidFieldsMap = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(invalidFieldJson);
			ex = new ServiceException(json
					.getInt("responseCode"),
					json.has("responseMsg") ? json
							.getString("responseMsg") : "",
					getRequestType(), invalidFieldsMap);
		} catch (Exception e) {
			ex = null;
		}
		return ex;
	}
}
