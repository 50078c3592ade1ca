/*
 * Sends the bookshelf state to the server as a JSON POST. The constructor copies the model's two
 * user states, the optional privacy-policy flag and the current user's email name into a body
 * shaped as
 * {"user":{"user1":{"State"},"user2":{"State"},"privacyPolicyAccepted","currentUserEmail":{"name"}}}.
 * The body is set on the request once, so later changes to the model are not sent. Replies are
 * decoded with Gson into SaveBookShelfStateDataResponse. handleError and onCancelled do nothing,
 * so after an error getData returns null or the last parsed reply.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.response.SaveBookShelfStateDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;
import app.service.ServiceRequest;

public class SaveBookShelfStateRequest  implements ServiceRequest {
	private final HttpRequest request;
	private SaveBookShelfStateDataResponse  response;
	private final Context context;
	private final String userToken;
	private final BookShelfStateRequestModel requestModel;
	private String privacyPolicyAccepted = "";

	public SaveBookShelfStateRequest(Context context, String userToken, BookShelfStateRequestModel requestModel) {
		this.context = context;
		this.userToken = userToken;
        this.requestModel=requestModel;
		String reqUrl = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/bookshelfStateData",
				Utils.getDeviceId(context));
		request = new HttpRequest(reqUrl, context);
		request.addHeader("usertoken", userToken);
		request.addHeader("Content-Type", "application/json");
		JSONObject body = new JSONObject();
		JSONObject user = new JSONObject();
		JSONObject user1 = new JSONObject();
		JSONObject user2 = new JSONObject();
		JSONObject currentUserEmail = new JSONObject();

		// Only JSONException is caught, so a null user, user1, user2 or email object in the model
		// throws NullPointerException out of the constructor. A JSONException part-way leaves a
		// partly filled body that is still sent.
		try {
			currentUserEmail.put("name",requestModel.getUser().getCurrentUserEmail().getName());
			user2.put("State",requestModel.getUser().getUser2().getState());
			user1.put("State",requestModel.getUser().getUser1().getState());
			privacyPolicyAccepted = requestModel.getUser().getPrivacyPolicyAccepted();

			user.put("user1", user1);
			user.put("user2",user2);
			// The flag is left out when it is null or empty, rather than sent as an empty string.
			if (!TextUtils.isEmpty(privacyPolicyAccepted)) {
				user.put("privacyPolicyAccepted", privacyPolicyAccepted);
			}
			user.put("currentUserEmail",currentUserEmail);
			body.put("user", user);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setBody("",body.toString());
		Log.d("TAG","SaveBookShelfStateDataRequest: " + body.toString());
		
	}

	@Override
	public HttpMethod getMethod() {
		return HttpMethod.POST;
	}

	@Override
	public void parseResponse(String aJsonResponse) {
		// Gson returns null for null or empty input, which leaves getData returning null.
		response = new Gson().fromJson(aJsonResponse ,SaveBookShelfStateDataResponse.class );
	}

	@Override
	public void onCancelled() {

	}

	@Override
	public void handleError(String aJsonResponse) {

	}

	@Override
	public boolean shouldCache() {
		return false;
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	

	@Override
	public IServiceResponse getData() {
		return response;
	}
	

	@Override
	public boolean isSuccess(String aJsonResponse) {
        Log.d("TAG","SaveBookShelfStateData Request: response"+aJsonResponse);
		// The reply is decoded a second time, separately from parseResponse. Empty input makes
		// resp null and throws NullPointerException, and malformed JSON throws from Gson; neither
		// is caught here. Success requires a numeric responseCode of exactly 200.
		SaveBookShelfStateDataResponse resp = new Gson().fromJson(aJsonResponse, 
				SaveBookShelfStateDataResponse.class);
		return resp.getResponseCode()== 200;
	}

}
