/*
 * Fetches the subcategory list of one category for a device. The constructor builds a GET client
 * whose URL carries the device ID, and whose headers carry the user token and the category name as
 * Base64 of its UTF-8 bytes. isRequestSuccessful judges the reply. fillData parses it into a
 * FetchSubCategoryResponse, or fillError turns it into a failed one holding a ServiceException.
 * Both replace the object that getData returns, so getData yields null until one of them has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.util.Base64;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchSubCategoryResponse;
import com.rentalio.services.utility.ServiceUtility;
import com.rentalio.userlib.R;

import constants.ServiceConstants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchSubCategoriesRequest implements IServiceRequest {

	private final String _deviceID;
	private NewRestClient _client = null;
	private FetchSubCategoryResponse fetchSubCategoryResponse;

	private String mCategoryName;
	private Context mContext;
	byte[] encodedCategoryName;

	public FetchSubCategoriesRequest(Context context, String deviceID,
			String userToken, String categoryName) {

		_deviceID = deviceID;
		mCategoryName = categoryName;
		mContext = context;

		try {
			// UTF-8 must be supported by every Java platform, so this catch exists only for the
			// checked exception.
			encodedCategoryName = mCategoryName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/books/%1$s/ANDROID/books/v2/subcategoryList", deviceID);

		_client = new NewRestClient(serviceUrl, context);
		_client.addHeader("usertoken", userToken);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		// NO_WRAP keeps the encoded name on one line, as a header value needs; for example the
		// name "Art" (bytes 41 72 74) is sent as "QXJ0".
		_client.addHeader("category_base64", Base64.encodeToString(encodedCategoryName, Base64.NO_WRAP));
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCH_SUB_CATEGORY_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {

		try {
			JSONObject jsonObject = new JSONObject(response);
			// getString coerces a numeric code to text, so both 200 and "200" pass; a missing key
			// or a non-JSON body throws and ends in false.
			String responseCode = jsonObject.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void updateRedirectionUrl() {

		try {
			JSONObject jsonObject = new JSONObject(getClient().getResponse());

			// The new root is taken from responseMsg of the client's last response, and the same
			// subcategory path is appended to it; without that key the URL stays unchanged.
			if (jsonObject.has("responseMsg")) {
				final String url = jsonObject.getString("responseMsg");
				
				String serviceUrl = url + String.format("services/api/reader/books/%1$s/ANDROID/books/v2/subcategoryList", _deviceID);

				_client.setUrl(serviceUrl);
			}

		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void fillData(String response) {

		fetchSubCategoryResponse = new FetchSubCategoryResponse();

		try {
			JSONObject res = new JSONObject(response);
			// get response code
			String responseCode = res.getString("responseCode");
			// Success comes from the body's own responseCode; a missing code throws into the outer
			// catch, leaving no list set.
			fetchSubCategoryResponse.setSuccess(responseCode.equalsIgnoreCase("200") ? true : false);
			if (res.has("sub_categories")) {

				JSONArray subCategoryArray = res.getJSONArray("sub_categories");
				ArrayList<UserCategoryVO> subCategories = new ArrayList<UserCategoryVO>();

				for (int i = 0; i < subCategoryArray.length(); i++) {

					JSONObject categoryObj = subCategoryArray.getJSONObject(i);
					UserCategoryVO category = new UserCategoryVO();

					if (categoryObj.has("name")) { // category name
						category.setSubCategoryName(categoryObj.getString("name"));
					}

					// Counts bookCount, plus collectionCount unless the is_ltpm_client resource
					// flag is true; empty or missing values add nothing. So bookCount "12" and
					// collectionCount "3" give 15, or 12 when the flag is true.
					int bookCount = 0;
					
					try {
						if (categoryObj.has("bookCount")) {
							if (categoryObj.getString("bookCount") != null && !categoryObj.getString("bookCount").isEmpty()) {
								bookCount = Integer.parseInt(categoryObj.getString("bookCount"));
							}
						}

						if (!mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
							if (categoryObj.has("collectionCount")) {
								if (categoryObj.getString("collectionCount") != null && !categoryObj.getString("collectionCount").isEmpty()) {
									bookCount += Integer.parseInt(categoryObj.getString("collectionCount"));
								}
							}
						}
						
						category.setNumberOfBooks(bookCount);

					} catch (NumberFormatException e) {
						category.setNumberOfBooks(0L);
					}

					subCategories.add(category);
				}

				// The list is stored only after every entry has parsed; a failure partway through
				// leaves the response with no list at all.
				fetchSubCategoryResponse.setSubCategoryObjList(subCategories);
			}
		} catch (Exception e) {

		}

		// Runs even after a parse failure, so the response still carries the requested category
		// name.
		fetchSubCategoryResponse.setCategoryName(mCategoryName);
	}

	@Override
	public IServiceResponse getData() {
		return fetchSubCategoryResponse;
	}

	@Override
	public void fillError(String response) {

		fetchSubCategoryResponse = new FetchSubCategoryResponse();

		// Three fixed strings stand for transport failures and map to connectionerror codes 1001
		// (connect timeout), 1002 (socket timeout) and 1003 (other); the match ignores case.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			fetchSubCategoryResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			fetchSubCategoryResponse.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(), map));

		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {

			fetchSubCategoryResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			fetchSubCategoryResponse.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), map));

		} else if (response.equalsIgnoreCase("Exception")) {

			fetchSubCategoryResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			fetchSubCategoryResponse.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), map));
		} else {
			// Any other text is treated as a server error body; if it is not JSON, success is set
			// false with no error attached.
			try {
				try {
					JSONObject jResponse = new JSONObject(response);
					fetchSubCategoryResponse.setSuccess(false);
					fetchSubCategoryResponse.setErrorMessage(getExeptionFromRespose(jResponse));
				} catch (JSONException jEx) {
					fetchSubCategoryResponse.setSuccess(false);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Builds the error only when the body has an invalidFields object and an integer responseCode;
	 * responseMsg is optional and defaults to empty. Any missing piece makes this return null,
	 * which leaves the response's error null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jResponse) {
		try {
			JSONObject errorObj = jResponse.getJSONObject("invalidFields");
			HashMap<String, Integer> errorMap = (HashMap<String, Integer>) ServiceUtility
					.jsontoMap(errorObj);

			int responseCode = jResponse.getInt("responseCode");

			String errorMessage = "";
			if (jResponse.has("responseMsg"))
				errorMessage = jResponse.getString("responseMsg");

			ServiceException serviceException = new ServiceException(
					responseCode, errorMessage, getRequestType(), errorMap);
			return serviceException;

		} catch (Exception e) {

		}
		return null;
	}
}
