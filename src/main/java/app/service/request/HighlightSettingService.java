/*
 * Saves a user's highlight sharing settings for one book with a POST whose body lists the user IDs
 * to share with and to receive from. The constructor takes the user ID from DeviceUtils, puts the
 * book ID in the path and serializes the body from the class list at once, so later edits to those
 * lists are not sent. A reply with responseCode 200 counts as success, and parseResponse records
 * only that flag. onFailure maps a transport failure name or a server error JSON onto a failed
 * response carrying a ServiceException.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.HighlightSettingServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceUtils;
import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class HighlightSettingService implements ServiceRequest
{       private HttpRequest request;
        private HighlightSettingServiceResponse response;
        private final String shareListKey="shareList";
        private final String receiveListKey="recieveList";
        /**
         * classList must be non-null and every element a UserClassVO, because buildSettingsBody
         * casts each one.
         */
        public HighlightSettingService(Context context,String userToken,long bookId,ArrayList<IClass> classList)
        {
             // bookId fills %2$s, so book 42 gives .../ANDROID/42/saveHighlightSetting under the
             // server root current at construction.
             String URl=ServiceConstant.SERVICE_SERVER_ROOT+ String.format
                    ("services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting",
                            DeviceUtils.getUserId(context), bookId);
             request = new HttpRequest(URl,context);
             String body=buildSettingsBody(classList);
             request.setBody("", body);
             request.addHeader("Content-Type", "application/json");
             request.addHeader("Accept", "application/json");
             request.addHeader("usertoken",userToken);
            }
        /**
         * Flattens the per-class lists into two arrays of user IDs in class order without removing
         * duplicates: classes with share lists [3,5] and [5] give shareList [3,5,5]. An empty
         * classList gives two empty arrays.
         */
        private String buildSettingsBody(ArrayList<IClass> classList){
           JSONObject object = null;
           try{
               object = new JSONObject();
               JSONArray shareListArray = new JSONArray();
                for (IClass vo : classList) {
                	// Any other IClass implementation makes this cast throw ClassCastException,
                	// which the JSONException handler does not catch.
                	Iterator<Integer> it = ((UserClassVO)vo).getShareUserList().iterator();
                	while( it.hasNext()){
                		 shareListArray.put(it.next().intValue());
                	}
    			}
               
               // The receive IDs are gathered in a second pass over the same classes and written
               // under the key spelled recieveList.
               JSONArray receiveListArray = new JSONArray();
                for (IClass vo : classList) { 
                	Iterator<Integer> it = ((UserClassVO)vo).getRecieveUserList().iterator();
                	while( it.hasNext()){
                		 receiveListArray.put(it.next().intValue());
                	}
    			}
               object.put(receiveListKey,receiveListArray);
               object.put(shareListKey,shareListArray);
           }catch (JSONException e) {
               e.printStackTrace();
           }
           return object.toString();
       }
        @Override
        public void onStart() {
        }

        @Override
        public void parseResponse(String responseMsg) {
        	// If the reply is not JSON or has no responseCode, the exception is swallowed and the
        	// fresh response keeps its defaults.
        	response = new HighlightSettingServiceResponse();

            try {
                JSONObject responseJson = new JSONObject(responseMsg);
                String responseCode = responseJson.getString("responseCode");
                boolean success = responseCode.equalsIgnoreCase("200");
                response.setSuccess(success);
            } catch (Exception e) {
            }
        }

    @Override
    public void onFailure(String msg) {
        response = new HighlightSettingServiceResponse();
            // Matching ignores case; each transport case uses exception code 1 and keeps its own
            // value 1001, 1002 or 1003 under connectionerror.
            if (msg.equalsIgnoreCase("ConnectTimeoutException")) {
                response.setSuccess(false);
                HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
                errorMap.put("connectionerror", 1001);
                ServiceException aServiceException = new ServiceException(1,
                        "SERVER_CONNECTIONEXCEPTION", getServiceType(), errorMap);
                response.setErrorMessage(aServiceException);
            } else if (msg.equalsIgnoreCase("SocketTimeoutException")) {
                response.setSuccess(false);
                HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
                errorMap.put("connectionerror", 1002);
                ServiceException aServiceException = new ServiceException(1,
                        "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorMap);
                response.setErrorMessage(aServiceException);
            } else if(msg.equalsIgnoreCase("Exception")){
                response.setSuccess(false);
                HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
                errorMap.put("connectionerror", 1003);
                ServiceException aServiceException = new ServiceException(1,
                        "SERVER_UNKNOWNEXCEPTION", getServiceType(), errorMap);
                response.setErrorMessage(aServiceException);
            }
            else{
                // Other messages are read as a server error JSON; text that is not JSON leaves the
                // response with neither success nor error set.
                try{
                    JSONObject obj =new JSONObject(msg);
                    response.setSuccess(false);
                    response.setErrorMessage(buildServiceException(obj));
                } catch(Exception e){

                }

            }
    }


    @Override
        public boolean allowsOffline() {
            return false;
        }

        @Override
        public boolean isSuccess(String responseMsg) {
            try {
                JSONObject responseJson = new JSONObject(responseMsg);
                String responseCode = responseJson.getString("responseCode");
                return responseCode.equalsIgnoreCase("200");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public HttpMethod getMethod() {
            return HttpMethod.POST;
        }

        @Override
        public HttpRequest getRequest() {
             return request;
        }
        
        public SERVICETYPES getServiceType() {
            return SERVICETYPES.HIGHLIGHTSETTING;
           }

        @Override
        public IServiceResponse getData() {
           return response;
        }

    /**
     * Returns null when invalidFields is absent or responseCode is not an integer; a missing
     * responseMsg becomes an empty message.
     */
    private ServiceException buildServiceException (JSONObject data) {
            try {
                HashMap<String,Integer> invalidFields =
                        (HashMap<String, Integer>) ServiceConstant.jsontoMap(data.getJSONObject("invalidFields"));
                ServiceException exception = new ServiceException(data.getInt
                        ("responseCode"), data
                        .has("responseMsg") ?
                        data.getString("responseMsg") : "", getServiceType(),
                        invalidFields);
                return exception;
            }catch (Exception exp){
                return null;
            }
    }
}
