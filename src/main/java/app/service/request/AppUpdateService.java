/*
 * Checks whether the installed app version is still accepted, using a GET that carries the user ID
 * and client ID in the URL and the app version in a header. onStart can repoint the shared server
 * root at a value taken from the stored response and rebuild this request's URL from the saved
 * userId and clientId, which is why both are kept as fields. isSuccess accepts codes 200, 202 and
 * 426, while parseResponse marks success only for 200 and records the numeric code, so callers can
 * tell the outcomes apart through getData. Failures become a ServiceException on a failed
 * response.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ApplicationUpdateResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.ServiceRequest;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;

public class AppUpdateService implements ServiceRequest {
    private ApplicationUpdateResponce response;
  private final HttpRequest request;
  /**
   * Kept only so refreshUrl can rebuild the same URL after the server root changes.
   */
  private String clientId;
    private String userId;
  public AppUpdateService(Context context,String userId,String clientId) {
    this.clientId = clientId;
    this.userId=userId;
    String url=ServiceConstant.SERVICE_SERVER_ROOT+ String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s", userId,clientId);
    this.request=new HttpRequest(url,context);
    request.addHeader("Content-Type", "application/json");
    request.addHeader("Accept", "application/json");
    request.addHeader("app-version", KitabooSDKModel.getInstance().getAppVr());
  }

  private void refreshUrl(){
    // Must match the constructor's format; for userId "u7" and clientId "c3" the URL ends with
    // user/u7/ANDROID/checkAppVersion?clientID=c3.
    String url=ServiceConstant.SERVICE_SERVER_ROOT+ String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s", userId,clientId);
    request.setUrl(url);
  }

  // A responseMsg in the last response carries a new server root; switch to it and rebuild the URL.
  @Override
  public void onStart() {
        try {
            // Reads the response already stored on the request; if it is not JSON, the exception
            // is printed and the URL stays as it was.
            JSONObject responseObj = new JSONObject(getRequest().getResponse());
            if (responseObj.has("responseMsg")) {
                // SERVICE_SERVER_ROOT is static, so every service constructed after this uses the
                // new root; requests already built keep their old URL because their constructors
                // copied it.
                ServiceConstant.SERVICE_SERVER_ROOT = responseObj.getString("responseMsg");
                refreshUrl();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
  }

  @Override
  public void parseResponse(String responseMsg) {
    response = new ApplicationUpdateResponce();

    try {
      JSONObject responseJson = new JSONObject(responseMsg);
      // success is set before getInt runs, so a code that cannot be read as an integer still
      // leaves the flag set. Example: responseCode "426" gives success false and code 426, even
      // though isSuccess returned true for it.
      response.setSuccess(
          responseJson.getString("responseCode").equalsIgnoreCase("200"));
      response.setResponseCode(responseJson.getInt("responseCode"));
    } catch (Exception e) {
    }
  }

  @Override
  public boolean isSuccess(String responseMsg) {
    // A null message counts as failure without parsing.
    if(responseMsg!=null) {
      try {
        JSONObject responseJson = new JSONObject(responseMsg);

        return responseJson.getString("responseCode").equalsIgnoreCase("200") || responseJson.getString("responseCode")
            .equalsIgnoreCase("202") || responseJson.getString("responseCode").equalsIgnoreCase("426");
      } catch (JSONException e) {
        e.printStackTrace();
        return false;
      }
    }else {
      return false;
    }
  }

  @Override
  public void onFailure(String msg) {
    response = new ApplicationUpdateResponce();
      // All three transport cases pass 1 as the exception code; only the connectionerror value
      // (1001, 1002, 1003) tells them apart.
      if (msg.equalsIgnoreCase("ConnectTimeoutException")) {
        response.setSuccess(false);
        HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
          errorMap.put("connectionerror", 1001);
        ServiceException aServiceException = new ServiceException(1,
            "SERVER_CONNECTIONEXCEPTION", getServiceType(), errorMap);
        response.setErrorMessage(aServiceException);
      }else if(msg.equalsIgnoreCase("SocketTimeoutException")){
        response.setSuccess(false);
          HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
          errorMap.put("connectionerror", 1002);
        ServiceException aServiceException = new ServiceException(1,
            "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorMap);
        response.setErrorMessage(aServiceException);
      }
      else if(msg.equalsIgnoreCase("Exception")){
        response.setSuccess(false);
          HashMap<String, Integer>  errorMap = new HashMap<String, Integer>();
          errorMap.put("connectionerror", 1003);
        ServiceException aServiceException = new ServiceException(1,
            "SERVER_UNKNOWNEXCEPTION", getServiceType(), errorMap);
        response.setErrorMessage(aServiceException);
      }
              else{
                      // Any other message is read as a server error body; non-JSON text leaves the
                      // response without success or error set.
                      try{
                      JSONObject obj =new JSONObject(msg);
                      response.setSuccess(false);
                      response.setErrorMessage(buildServiceException(obj));
                  } catch(Exception e){

                      }

                  }
  }

  @Override
  public HttpRequest getRequest() {
    return request;
  }

  public SERVICETYPES getServiceType() {
    return SERVICETYPES.APPLICATIONUPDATE;
  }

  @Override
  public IServiceResponse getData() {
    return response;
  }

  @Override
  public HttpMethod getMethod() {
    return HttpMethod.GET;
  }

  @Override
  public boolean allowsOffline() {
    // The only request type in this set that returns true here.
    return true;
  }

  /**
   * Yields null when invalidFields is missing or responseCode is not an integer, so the stored
   * error can be null.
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
