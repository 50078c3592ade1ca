/*
 * Builds a GET request for book details from the distribution service and reduces the reply to the
 * book ids it lists. The constructor puts the hashcode into the URL path and adds the usertoken,
 * Content-Type and Accept headers. fillData builds a fresh EnhancedSearchBookDetailInfoResponse
 * that getData returns; it holds one Book wrapper per bookList entry and takes the first entry's
 * id as the book id.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.EnhancedBookDetailsPojo.Book;
import com.rentalio.services.kitaboo.response.EnhancedBookDetailsPojo.Book__1;
import com.rentalio.services.kitaboo.response.EnhancedSearchBookDetailInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import constants.ServiceConstants;

/**
 * The request to get the book details from user books.
 *
 *
 * Input Parameters:
 * 			 bookID, userToken, hashCode
 * Output Parameters:
 * 			EnhancedSearchBookDetailInfoResponse :json
 */
public class EnhancedBookDetailInfoRequest implements IServiceRequest {

	private NewRestClient				_client;
	private String						_deviceID;
	private EnhancedSearchBookDetailInfoResponse			_responseObj;

	/**
	 * Instantiates a new book detail info request.
	 *
	 * @param bookID the book id
	 * @param userToken the user token
	 * @param context the context
	 * @param hashcode the hashcode, used as the device id in the url
	 */
	public EnhancedBookDetailInfoRequest(Long bookID, String userToken, Context context, String hashcode ) {

		_deviceID = hashcode;

		// The path and the "t" query value are fixed in the string. Each call sends the same t
		// value.
		String url = String.format(ServiceConstants.SERVICE_SERVER_ROOT + "services/api/reader/distribution/%1$s/ANDROID/book/details?bookID=%2$s&type=BOOK&t=1651480525903", _deviceID, bookID);
        _client = new NewRestClient(url, context);
        _client.addHeader("usertoken", userToken);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.ENHANCED_BOOK_DETAILS_SERVICE_REQUEST ;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String responseData) {
		try {
			JSONObject response = new JSONObject(responseData);
			String responseCode = response.getString("responseCode");
			// Succeeds only when responseCode, read as a string, equals "200" ignoring case.
			// Malformed JSON or a missing code gives false without logging.
			return responseCode.equalsIgnoreCase("200")? true : false;
		} catch (JSONException e) {
		}

		return false;
	}

	@Override
	public boolean canRedirect() {
		// Returning false tells the caller not to follow redirects for this request.
		return false;
	}

	@Override
	public void updateRedirectionUrl(){
		try {
			JSONObject response = new JSONObject(getClient().getResponse());
			if (response.has("responseMsg")) {
				String redirectUrl = response.getString("responseMsg");

				String url = redirectUrl + String.format("https://distribution.bookservice.example/DistributionServices/services/api/reader/distribution/%1$s/ANDROID/book/details?bookID=%2$s&type=BOOK&t=1651480525903", _deviceID);
				_client.setUrl(url);
			}
		} catch (JSONException e) {
			if( Constants.IS_DEBUG_ENABLED){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fillData(String responseData) {
		// The response object is replaced on each call. Its fields are set only after the whole
		// bookList has parsed, so any JSONException leaves both the book id and the list unset.
		_responseObj = new EnhancedSearchBookDetailInfoResponse();
		List< Book > books = new ArrayList< Book >();

		try
		{
			JSONObject jobj = new JSONObject( responseData );
			JSONArray jsonArray = jobj.getJSONArray("bookList");
			// The first entry is read before the loop, so an empty bookList throws here, and the
			// response keeps no books and no id.
			JSONObject firstBookObj = jsonArray.getJSONObject(0).getJSONObject("book");
			for( int i=0; i< jsonArray.length(); i++ )
			{
				JSONObject userbookObj = jsonArray.getJSONObject(i);
				Book book = new Book();
				Book__1 book__1 = new Book__1();
				// Each entry keeps only its book id, wrapped as Book holding a Book__1. For
				// example, ids 7 and 9 give two wrappers and a book id of 7.
				book__1.setId( userbookObj.getJSONObject("book").getInt("id") );
				book.setBook( book__1 );
				books.add( book );
			}
			_responseObj.setBookID( firstBookObj.getInt("id") );
			_responseObj.setBookDetailResponse(books);
		}
		catch( JSONException e )
		{
			e.printStackTrace();
		}

	}

	@Override
	public IServiceResponse getData() {
		// Returns null until fillData has run.
		return _responseObj;
	}

	@Override
	public void fillError(String errorMessage) {


	}

}
