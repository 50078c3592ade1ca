/*
 * Builds and sends requests to a remote book service. Each public method stores its callback, and
 * any token or id it is given, in the shared instance. It then formats a URL under
 * KitabooServiceConstant.SERVICE_SERVER_ROOT and, where needed, serializes a JSON body with a
 * private helper. It passes a list of named string pairs to a new KitabooRest built with the
 * callback. Some payload builders and requests read the stored user token and device id, so the
 * values that earlier calls left in the one instance from getObject shape later requests.
 */
package com.rentalio.bookreader.kitabooserviceapi;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.rentalio.commons.datamodel.IBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method follows the same shape: RequestUrl and RequestMethod are always present,
 * and RequestBody, UserToken and the other entries appear only where a method adds them.
 */
public class KitabooAPI {

	/**
	 * The toString text of a constant is what goes into each RequestMethod pair, so it must stay
	 * the plain verb.
	 */
	public enum REQUEST_METHOD {
		METHOD_GET("GET"), METHOD_POST("POST");

		private String text;

		REQUEST_METHOD(String s) {
			text = s;
		}

		public String toString() {
			return text;
		}
	}

	/**
	 * Passed unchanged to KitabooRest; which of the two methods fires, and with what text, is
	 * decided there.
	 */
	public interface apicallback {
		public void onSucess(String response);

		public void onFail(String error);
	}

	/**
	 * Created on the first getObject call and kept for the rest of the process.
	 */
	private static KitabooAPI instance = null;

	private Context mContext = null;

	/**
	 * Starts empty. Methods that take a token overwrite it, and the share and update-email
	 * payloads read it. forgotPasswordService and registerUserWithAccessCode send whatever value
	 * was last stored, which is still "" if no such method has run.
	 */
	private String mUserToken = "";

	/**
	 * Set from device.DeviceUtils at construction and replaced by RegisterUser's deviceId
	 * argument; it fills the device path segment of most URLs.
	 */
	private String mDeviceID;

	/**
	 * Written by login and forgotPasswordService just before they put it in the clientID query
	 * parameter.
	 */
	private String mClientID = "";

	/**
	 * Replaced at the start of every public method; the value given to each KitabooRest is
	 * whatever the field holds at that moment.
	 */
	private apicallback mcallbck = null;

	/**
	 * Never reassigned here, so RegisterUser, the only method that sends it, passes an empty
	 * string.
	 */
	private String OAuth = "";

	/**
	 * Only the first caller's Context reaches the constructor; contexts passed on later calls are
	 * ignored.
	 */
	public static KitabooAPI getObject(Context context) {
		if (instance == null) {
			instance = new KitabooAPI(context);
		}
		return instance;
	}

	private KitabooAPI(Context context) {
		mContext = context;
		mDeviceID = device.DeviceUtils.getDeviceId(context);
	}

	/**
	 * Wraps the credentials in a user object, giving text of the form
	 * {"user":{"userName":"u1","password":"p1"}} for ("u1","p1").
	 */
	private String loginJsonString(String Username, String Password)
			throws JSONException {
		JSONObject jObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		userObject.put("userName", Username);
		userObject.put("password", Password);
		jObject.put("user", userObject);

		return jObject.toString();
	}

	/**
	 * Includes the mDeviceID field as it stands when called: the device's id, or the one
	 * RegisterUser was last given.
	 */
	private String getJSonAccesscodeString(String mAccessCode)
			throws JSONException {
		JSONObject jObject = new JSONObject();
		jObject.put("accessCode", mAccessCode);
		jObject.put("deviceID", mDeviceID);
		return jObject.toString();
	}

	/**
	 * The catch is empty, so if a put fails the method returns whatever has been built so far
	 * instead of throwing.
	 */
	private String getForgotPasswordJsonData(String userName) {

		JSONObject jObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		try {
			userObject.put("userName", userName);
			jObject.put("user", userObject);

		} catch (JSONException e) {

		}

		return jObject.toString();
	}

	/**
	 * The token comes from the mUserToken field rather than a parameter, so shareBook stores the
	 * caller's token before calling this.
	 */
	private String getShareBookString(long bookID, String collectionTitle,
			String emailId) throws JSONException {
		JSONObject jObject = new JSONObject();
		JSONObject bookObject = new JSONObject();
		bookObject.put("ebookID", bookID);
		bookObject.put("collectionTitle", collectionTitle);

		jObject.put("book", bookObject);

		jObject.put("usertoken", mUserToken);
		jObject.put("emailId", emailId);
		return jObject.toString();
	}

	/**
	 * Like the share payload, it reads mUserToken, which updateEmail assigns first.
	 */
	private String getUpdateEmailJson(String emailId, String password)
			throws JSONException {
		JSONObject jObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		userObject.put("email", emailId);
		userObject.put("password", password);
		jObject.put("usertoken", mUserToken);
		jObject.put("user", userObject);

		return jObject.toString();
	}

	/**
	 * Overwriting mDeviceID here changes the device segment of every later URL built by this
	 * instance. The role is fixed at "1". This is the only request that carries an OAuth pair.
	 */
	public void RegisterUser(String ClientID, String deviceType,
			String firstName, String lastName, String emailId,
			String Username, String confirmPassword, String deviceId,
			apicallback callBack) {
		mcallbck = callBack;
		mDeviceID = deviceId;
		String finalurl = "";
		String registrationString = "";
		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat("ext/api/RegisterUser");
		try {
			registrationString = getRegistrationJSONOfUser(firstName,
					lastName, emailId, Username, confirmPassword, "1");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl", finalurl));
		body.add(new Pair<String, String>("RequestBody", registrationString));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));
		body.add(new Pair<String, String>("OAuth", OAuth));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	/**
	 * JSON errors are caught here, so a partly filled object is still returned and the caller's
	 * own catch does not see them.
	 */
	private String getRegistrationJSONOfUser(String firstName, String lastName,
			String email, String Username, String confirmPassword, String Role) {
		JSONObject jo_register = new JSONObject();
		try {
			
			jo_register.put("firstName", firstName);
			jo_register.put("lastName", lastName);
			jo_register.put("email", email);
			jo_register.put("userName", Username);
			jo_register.put("password", confirmPassword);
            jo_register.put("Role", Role);
            // A fixed literal, sent on every registration regardless of the arguments.
            jo_register.put("authtoken","skipOAuthEstore");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo_register.toString();
	}

	/**
	 * The picture and cover arguments are placed in the payload as given; this method does no
	 * encoding or checking of them.
	 */
	private String getProfileJsonData(long userID, String firstName,
			String lastname, String ProfilePicData, String CoverPhotoData)
			throws JSONException {

		JSONObject jObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		userObject.put("id", userID);
		userObject.put("profilePicData", ProfilePicData);
		userObject.put("coverPhotoData", CoverPhotoData);
		userObject.put("firstName", firstName);
		userObject.put("lastName", lastname);
		jObject.put("user", userObject);

		return jObject.toString();
	}

	/**
	 * With mDeviceID "d1" and ClientID "c1" the URL ends in
	 * services/api/reader/user/d1/ANDROID/authenticateUser?clientID=c1. No UserToken pair is sent.
	 */
	public void login(String emailorUsername, String ClientID, String password,
			apicallback callBack) {

		mcallbck = callBack;
		mClientID = ClientID;

		String finalurl = "";
		String loginJsonData = "";
		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s",
								mDeviceID, mClientID));

		// On a JSONException the body stays "" and the request is still dispatched.
		try {

			loginJsonData = loginJsonString(emailorUsername, password);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				loginJsonData));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	/**
	 * A GET with no body. The version goes in its own Appversion pair, and ClientId is used only
	 * in the URL, not stored in mClientID.
	 */
	public void checkAppVersion(String appVersion, String ClientId,
			apicallback callBack) {

		mcallbck = callBack;

		String finalurl = "";

		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String.format(
						"services/api/docketZoom/%1$s/ANDROID/checkAppVersion?clientID=%2$s",
						mDeviceID, ClientId));

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_GET.toString()));
		body.add(new Pair<String, String>("Appversion",
				appVersion));
		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);

	}

	/**
	 * Stores the token first so the UserToken pair and any later token-reading request use it.
	 */
	public void profileDataUploadService(String mUsertoken, long userId,
			String firstName, String Lastname, String ProfilePicData,
			String CoverPhotoData, apicallback callBack) {

		mcallbck = callBack;
		mUserToken = mUsertoken;
		String finalurl = "";
		String profileDataJsonData = "";

		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/reader/user/%1$s/ANDROID/uploadProfilePicForDocketZoom",
								mDeviceID));

		try {
			profileDataJsonData = getProfileJsonData(userId, firstName,
					Lastname, ProfilePicData, CoverPhotoData);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				profileDataJsonData));
		body.add(new Pair<String, String>("UserToken",
				mUserToken));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	/**
	 * Only the emailId argument goes into the userName field. The UserToken pair carries whatever
	 * token an earlier call left, or "".
	 */
	public void forgotPasswordService(String emailId, String clientId,
			apicallback callBack) {

		mcallbck = callBack;
		mClientID = clientId;
		String finalurl = "";
		String forgotPasswordJsonData = "";
		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/reader/user/%1$s/ANDROID/resetPassword?clientID=%2$s",
								mDeviceID, mClientID));
		forgotPasswordJsonData = getForgotPasswordJsonData(emailId);

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				forgotPasswordJsonData));
		body.add(new Pair<String, String>("UserToken",
				mUserToken));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	/**
	 * The token is stored and inserted as is into the usertoken query parameter of a GET, so the
	 * request has no body and no UserToken pair.
	 */
	public void refreshUserToken(String mUserToken, apicallback callBack) {
		mcallbck = callBack;
		this.mUserToken = mUserToken;

		String finalurl = "";
		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s",
								mDeviceID, this.mUserToken));

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_GET.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	public void redeemAccessCode(String accessCode, String mUsertoken,
			apicallback callBack) {
		mcallbck = callBack;
		mUserToken = mUsertoken;
		String finalurl = "";
		String String = "";

		// The t value is passed through Uri.encode, so its space and colons are escaped before it
		// joins the query string.
		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/reader/license/%1$s/ANDROID/validateAccessCode?t=%2$s",
								mDeviceID, Uri.encode("1970-01-01 00:00:01")));

		try {

			// The body carries only the access code; the device is identified by the URL path.
			JSONObject jObject = new JSONObject();
			jObject.put("accessCode", accessCode);

			String = jObject.toString();

		} catch (JSONException e) {

			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				String));
		body.add(new Pair<String, String>("UserToken",
				mUserToken));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);

	}

	/**
	 * The format pattern has no placeholders, so the URL is the literal path with its fixed av
	 * segment and no device id. The deviceType argument travels in a separate DeviceType pair.
	 */
	public void fetchBookList(String mUsertoken, String deviceType,
			apicallback callBack) {
		mcallbck = callBack;
		mUserToken = mUsertoken;
		String finalurl = "";
		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/reader/distribution/av/ANDROID/fetchBookListForDocketZoom"));

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("UserToken",
				mUserToken));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_GET.toString()));
		body.add(new Pair<String, String>("DeviceType", deviceType));
		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	/**
	 * With mDeviceID "d1", deviceType "phone" and bookId 42 the path becomes
	 * distribution/d1/phone/42/downloadBook?state=offline.
	 */
	public void DownloadBookServicerequest(long bookId, String mUsertoken,
			String deviceType, apicallback callBack) {
		mcallbck = callBack;
		mUserToken = mUsertoken;

		String finalurl = "";
		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline",
								mDeviceID, deviceType, bookId));

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("UserToken",
				mUserToken));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_GET.toString()));
		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);

	}

	/**
	 * Takes no token, so the UserToken pair is whatever an earlier call stored. The body includes
	 * mDeviceID as it stands, through getJSonAccesscodeString.
	 */
	public void registerUserWithAccessCode(String accessCode,
			apicallback callBack) {
		mcallbck = callBack;
		String finalurl = "";
		String String = "";

		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/docketZoom/registerUserWithAccessCode"));

		try {

			String = getJSonAccesscodeString(accessCode);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				String));
		body.add(new Pair<String, String>("UserToken",
				mUserToken));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);

	}

	/**
	 * The field is assigned before getShareBookString runs, so the payload carries this call's
	 * token. The token travels only in the body, as no UserToken pair is added.
	 */
	public void shareBook(long bookID, String bookCollectionTitle,
			String mUserToken, String emailID, apicallback callBack) {
		mcallbck = callBack;
		this.mUserToken = mUserToken;
		String finalurl = "";
		String String = "";

		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/docketZoom/shareBook"));

		try {

			String = getShareBookString(bookID, bookCollectionTitle, emailID);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				String));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	/**
	 * Sends one request for the whole list; the token is stored before the payload builder reads
	 * it.
	 */
	public void shareMultipleBook(ArrayList<IBook> books, String mUsertoken,
			String emailId, apicallback callBack) {
		mcallbck = callBack;
		mUserToken = mUsertoken;
		String finalurl = "";
		String string = "";

		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/docketZoom/shareDocketsWithMultipleUsers"));
		// Only JSONException is caught here. A null list makes the loop in
		// getMultipleBooksShareJsondata throw NullPointerException, which leaves this method
		// before any request is sent.
		try {
			string = getMultipleBooksShareJsondata(books, emailId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				string));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}

	/**
	 * Each book becomes an {ebookID, collectionTitle} object in list order. An empty list gives
	 * "books":[] and still produces a payload.
	 */
	private String getMultipleBooksShareJsondata(ArrayList<IBook> books,
			String emailID) throws JSONException {
		JSONObject jObject = new JSONObject();
		JSONArray booksArray = new JSONArray();

		for(IBook book:books){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ebookID", book.getBookID());
			jsonObject.put("collectionTitle", book.getBookCollectionTitle());
			booksArray.put(jsonObject);
		}


		jObject.put("books", booksArray);

		jObject.put("usertoken", mUserToken);
		jObject.put("emailId", emailID);
		return jObject.toString();
	}

	/**
	 * The new address and password go inside a user object, and the token stored just before is
	 * placed at the top level of the body.
	 */
	public void updateEmail(String mUsertoken, String emailId,
			String password, apicallback callBack) {

		mcallbck = callBack;
		mUserToken = mUsertoken;
		String finalurl = "";
		String string = "";

		finalurl = KitabooServiceConstant.SERVICE_SERVER_ROOT
				.concat(String
						.format("services/api/docketZoom/updateEmail"));
		try {
			string = getUpdateEmailJson(emailId, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<Pair<String, String>> body = new ArrayList<Pair<String, String>>();
		body.add(new Pair<String, String>("RequestUrl",
				finalurl));
		body.add(new Pair<String, String>("RequestBody",
				string));
		body.add(new Pair<String, String>("RequestMethod",
				REQUEST_METHOD.METHOD_POST.toString()));

		KitabooRest rest = new KitabooRest(mcallbck);
		rest.execute(body);
	}
}
