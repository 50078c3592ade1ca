/*
 * Fetches a student's annotations for one book and turns them into per-page lists of pen strokes
 * and links. The constructor builds the collab URL from the book and sync values and sends the
 * user token as a header. fillData passes the body to getAnnotationFromResponse. That method walks
 * each page's ugcList and sends type 3 items through setpentoolpropertys and getpoints and type 5
 * or 7 items through parseFIB. Pages come back sorted by page ID. fillError maps transport
 * failures and error bodies to a ServiceException in a FetchStudentDataServiceResponse.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BrivatecVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchStudentDataServiceResponse;
import com.rentalio.services.utility.ServiceUtility;

import constants.ServiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchStudentAnnotationRequest implements IServiceRequest
{
	Context mContext;
	private NewRestClient mClient;
	private FetchStudentDataServiceResponse mResponseObj;
	/**
	 * Key of the page array read in getAnnotationFromResponse.
	 */
	private final String PAGE_UGC = "pageUgc";
	private final String BOOK_UGC_LIST = "bookUgcList";

	public FetchStudentAnnotationRequest(Context context,String url, IBook mBook,
			long lastSyncTime,String startTime,String usertoken)
	{
		this.mContext = context;
		String strUrl = "";
		// The placeholders are, in order: the url argument, book id, lastSyncTime, the encoded
		// timestamp and the updated book version.
		String	pathAnnotationList = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";
		// The timestamp is always the epoch start; startTime is not used
		strUrl= ServiceConstants.SERVICE_SERVER_ROOT
				+String.format(pathAnnotationList,
						url,mBook.getBookID(),lastSyncTime,Uri.encode("1970-01-01 00:00:01"),mBook.getUpdatedBookVersion());

		this.mClient = new NewRestClient(strUrl,context);
		// The token goes in a header named "usertoken", in lower case.
		this.mClient.addHeader("usertoken",usertoken);
	}
	@Override
	public NewRestClient getClient()
	{
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCHSTUDENTANNOTATIONS;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jobject = new JSONObject(response);
			if(jobject.getString("responseCode").equalsIgnoreCase("200"))
				return true;
			else
				return false;

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String response)
	{
		mResponseObj = new FetchStudentDataServiceResponse();
		try
		{
			JSONObject jobject = new JSONObject(response);
			mResponseObj.setSuccess(jobject.getString("responseCode").equalsIgnoreCase("200"));
			// The list is stored even when responseCode is not 200, since success and pages are
			// set independently.
			mResponseObj.setUserpageList(getAnnotationFromResponse(jobject));

		} catch (Exception e)
		{
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return mResponseObj;
	}
	/**
	 * Builds one UserPageVO per page that has a folioID. Pen strokes come from type 3 items and
	 * links from type 5 or 7 items; items whose status is DELETE are left out. Returns an empty
	 * list when pageUgc is missing.
	 */
	public ArrayList<UserPageVO> getAnnotationFromResponse(JSONObject response)
	{
		ArrayList<UserPageVO> userAnnotatedPage = new ArrayList<>();
		int i;

		try
		{
			JSONArray pageArray = response.getJSONArray(PAGE_UGC);
			for(i = 0; i < pageArray.length(); i++) {
				JSONObject pageJson = (JSONObject) pageArray.get(i);
				UserPageVO uPageVO = new UserPageVO();
				String folioId = "";
				if(pageJson.has("folioID"))
				{
					folioId = pageJson.getString("folioID");
				}

				// Pages with no folioID, or an empty one, are skipped entirely.
				if(!folioId.equals(""))
				{
					uPageVO.setFolioID(folioId);

					JSONArray jArray = pageJson.getJSONArray("ugcList");
					ArrayList<BrivatecVO> penColl = new ArrayList<BrivatecVO>();
					ArrayList<LinkVO> linkColl = new ArrayList<LinkVO>();

					for (int j = 0; j < jArray.length(); j++)
					{
						JSONObject userdata = jArray.getJSONObject(j);
						// createdBy must be an object; this lookup is outside the item try blocks,
						// so a missing one ends the whole parse and returns the pages built so
						// far, unsorted.
						userdata.getJSONObject("createdBy");
						int type = userdata.getInt("type");
						 if (type == 3) {
							BrivatecVO brivatecVO = new BrivatecVO();
							try {

								// Pen strokes get page ID "0"; only the folio ID ties them to a
								// page.
								brivatecVO.setPageId("0");
								brivatecVO.setFolioID(userdata.getString("folioID"));
								brivatecVO.setDateTime(userdata.getString("createdOn"));
								brivatecVO.setUgcID(Utils.Donullcheck(userdata.getString("id")));
								String stdata = userdata.getString("metadata");

								// The metadata is unescaped here and unescaped again inside
								// setpentoolpropertys before it is parsed.
								setpentoolpropertys(brivatecVO, Utils.unescapeString(stdata));
								brivatecVO.setSyncStatus(true);

								// DELETE items are parsed but not kept, so deleted strokes never
								// reach the page.
								if (!userdata.getString("status").equalsIgnoreCase("DELETE")) {
									penColl.add(brivatecVO);
								}
							} catch (Exception ex) {

							}
						}
						else if (type == 5 || type == 7) {
							LinkVO linkUserDataVO = new LinkVO(mContext);
							try {
								linkUserDataVO.setPageID(0);
								linkUserDataVO.setFolioID(userdata.getString("folioID"));
								linkUserDataVO.setDateTime(userdata.getString("createdOn"));
								linkUserDataVO.setUGCID(Utils.Donullcheck(userdata.getString("id")));
								linkUserDataVO.setUserAnswer(userdata.getString("ugcData"));
								linkUserDataVO.setSyncStatus(true);

								String strMetaData = userdata.getString("metadata");
								// The link ID comes from the metadata's LinkID; on failure
								// parseFIB logs and leaves it unset.
								parseFIB(linkUserDataVO,strMetaData);

								if (!userdata.getString("status").equalsIgnoreCase("DELETE")) {
									linkColl.add(linkUserDataVO);
								}
							} catch (Exception ex) {

							}
						}


					}
					uPageVO.setPenColl(penColl);
					uPageVO.setLinkCollection(linkColl);
					// A page is added even when both its lists end up empty.
					userAnnotatedPage.add(uPageVO);
				}
			}
			// Shortorder of annotations
			if (userAnnotatedPage.size() > 0) {
				// Sorts pages by ascending page ID; Collections.sort is stable, so pages with
				// equal IDs keep their response order.
				Collections.sort(userAnnotatedPage, new Comparator<UserPageVO>() {
					@Override
					public int compare(UserPageVO o1, UserPageVO o2) {
						if (o1.getPageID() < o2.getPageID()) {
							return -1;
						} else if (o1.getPageID() > o2.getPageID()) {
							return 1;
						} else {
							return 0;
						}

					}
				});
			}


		}

		catch (Exception e)
		{
		}
		return userAnnotatedPage;
	}

	private void setpentoolpropertys(BrivatecVO mItem, String strmetadata)
	{
		try
		{
			JSONObject pentoolobj = new JSONObject(Utils.unescapeString(strmetadata));
			String style = pentoolobj.getString("LineStyle");
			String strwidth = pentoolobj.getString("LineWidth");
			String color = pentoolobj.getString("LineColor");
			String strpointsarray  = pentoolobj.getString("PathPoints");
			
			
			
			// Style and width must be integer strings such as "2"; a non-numeric value throws and
			// leaves the color and points unset.
			mItem.setStyle(Integer.parseInt(style));
			mItem.setThickness(Integer.parseInt(strwidth));
			mItem.setColor(color);
			
			
			
			// PathPoints is a string holding a JSON array, e.g. "[{\"x\":10,\"y\":20}]" gives one
			// point (10, 20).
			JSONArray mJsonArray = new JSONArray(strpointsarray);
			ArrayList<Point> pointsarray =  getpoints(mJsonArray);
			
			mItem.setPointarray(pointsarray);
					
			
			
		
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	private void parseFIB(LinkVO mItem, String strmetadata)
	{
		try
		{
			JSONObject mfilbJsonObject = new JSONObject(Utils.unescapeString(strmetadata));
			// LinkID arrives as a string, e.g. "12" sets link ID 12.
			int linkID = Integer.parseInt(mfilbJsonObject.getString("LinkID"));
			mItem.setLinkID(linkID);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private ArrayList<Point> getpoints(JSONArray pointsarray)
	{
		int count =  pointsarray.length();
		ArrayList<Point> points = new ArrayList<Point>();
		// An entry without integer x and y is skipped, so the result can be shorter than the
		// array.
		for (int i = 0; i < count; i++) 
		{
			Point pt = new Point();
			int x,y;
			try 
			{
				x = pointsarray.getJSONObject(i).getInt("x");
				y = pointsarray.getJSONObject(i).getInt("y");
				pt.set(x, y);
				points.add(pt);
				
			} catch (Exception e) 
			{
			}
			
		}
		
		return points;
	}
	@Override
	public void fillError(String response) {
		mResponseObj = new FetchStudentDataServiceResponse();

		if (response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
			fieldMap.put("connectionerror",1001);
			ServiceException exception = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION",getRequestType(), fieldMap);
			mResponseObj.setErrorMessage(exception);
		}
		else if(response.equalsIgnoreCase("SocketTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
			fieldMap.put("connectionerror",1002);
			ServiceException exception = new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(), fieldMap);
			mResponseObj.setErrorMessage(exception);
		}
		else if(response.equalsIgnoreCase("Exception"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
			fieldMap.put("connectionerror",1003);
			ServiceException exception = new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(), fieldMap);
			mResponseObj.setErrorMessage(exception);
		}
		else
		{
			try
			{
				JSONObject jobject = new JSONObject(response);
				// Success is taken from the body's responseCode here too, so a body reporting 200
				// marks success even on the error path.
				mResponseObj.setSuccess(jobject.getString("responseCode").equalsIgnoreCase("200"));
				mResponseObj.setErrorMessage(getExeptionFromRespose(jobject));
			} catch (Exception e)
			{
			}
		}

	}

	private ServiceException getExeptionFromRespose(JSONObject jobject)
	{
		try
		{
			// invalidFields is required; without it null is returned and the response carries a
			// null error.
			HashMap map = (HashMap) ServiceUtility.jsontoMap(jobject.getJSONObject("invalidFields"));
			ServiceException exception = new ServiceException(jobject.getInt("responseCode"),
					jobject.has("responseMsg") ? jobject.getString("responseMsg") : "",getRequestType(), map);
			return exception;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public boolean canRedirect()
	{
		// Unlike the other requests, this one reports that it may not be redirected.
		return false;
	}
	@Override
	public void updateRedirectionUrl() {

	}
}
