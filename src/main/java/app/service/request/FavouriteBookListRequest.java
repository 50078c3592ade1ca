/*
 * Builds and handles a signed GET call that fetches the user's favourite book list. The
 * constructor composes the URL from the user and client ids and adds token and JSON headers. It
 * also adds a "hash" header that buildHash makes from the URL, a time from HashUtil and the user
 * token. After the transport runs, one of onResponse, onError or onRedirect is called; the first
 * two replace the shared response field that getData returns, while onRedirect only rewrites the
 * URL of the same request. onResponse accepts a body only when the server's "hash" header decrypts
 * to a matching body hash and token.
 */
package app.service.request;

import android.content.Context;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import app.service.ServiceRequest;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import security.HashUtil;

public class FavouriteBookListRequest implements ServiceRequest {

    private HttpRequest request;
    private String userId;
    private String clientId;
    private String userToken = "";
    /**
     * Null until onResponse or onError assigns it; getData returns whatever was last stored here,
     * so it can still be null after a rejected or skipped callback.
     */
    private FetchFavoriteBookResponse response;
    private Context context;


    public FavouriteBookListRequest(Context context, String userId, String userToken, String clientId) {

        this.userId = userId;
        this.clientId = clientId;
        this.context = context;
        // Example: userId "u1" and clientId "c9" give the root followed by
        // "services/api/reader/user/u1/ANDROID/getFavouriteBookList?clientID=c9"; onRedirect
        // rebuilds the same path and query from the stored ids.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/getFavouriteBookList?clientID=%2$s", userId, clientId);
        request = new HttpRequest(url, this.context);
        request.addHeader("usertoken", userToken);
        // Must be assigned before buildHash runs below, because buildHash reads this field rather
        // than the parameter; if it were moved after that call, the hash would embed the empty
        // initial token.
        this.userToken = userToken;
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        // The hash covers the full query string, so any later change to the URL (as onRedirect
        // makes) is not reflected in this header.
        String hashCode = buildHash(url);
        request.addHeader("hash", hashCode);
    }

    /**
     * Computes second minus first in milliseconds, then TimeUnit.convert truncates toward zero, so
     * 119 000 ms gives 1 minute; the result is negative when secondDate is earlier.
     */
    public static long elapsedTime(Date firstDate, Date secondDate, TimeUnit outputUnit) {
        // In milliseconds
        long diffInMillies = secondDate.getTime() - firstDate.getTime();
        return outputUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    private String buildHash(String url) {
        // Removes every occurrence of the server_pointing_protoType string resource, so both the
        // hash and the length key cover only the rest of the URL.
        String urlStr = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        // The encryption key is the stripped URL's length as decimal text plus a fixed suffix; a
        // 40-character remainder gives a key starting with "40". onResponse builds its decrypt key
        // the same way from the content-length header.
        String urlLen = urlStr.length() + "<HASH_SALT>";

        // The plaintext holds three colon-separated fields: the hash of the stripped URL, the
        // HashUtil time and the token. This is the same three-field shape that onResponse expects
        // back from the server.
        String prefi = HashUtil.hash(urlStr) + ":" +HashUtil.currentTimeMillis(this.context) + ":" + userToken;

        return HashUtil.encrypt(prefi, urlLen) ;

    }

    @Override
    public void onRedirect() {

        // getRequest returns the same request field, so the body read here belongs to the request
        // whose URL is rewritten below.
        HttpRequest httpRequest = getRequest();

        try {
            JSONObject responseObj = new JSONObject(httpRequest.getResponse());
            String redirectUrl = "";
            if (responseObj.has("responseMsg")) {
                redirectUrl = responseObj.getString("responseMsg");
                // Only the base, taken from responseMsg, changes; the path and query are rebuilt
                // from the stored ids. With no responseMsg, or with a body that is not JSON
                // (logged below), the URL stays unchanged.
                request.setUrl(redirectUrl + String.format("services/api/reader/user/%1$s/ANDROID/getFavouriteBookList?clientID=%2$s", userId, clientId));
            }

        } catch (org.json.JSONException e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onError(String errorString) {
        // A null errorString leaves response untouched, so getData keeps returning the previous
        // value.
        if (errorString != null) {
            response = new FetchFavoriteBookResponse();

            // The three literal names map to 1001, 1002 and 1003, each used both as the exception
            // code and as the "connectionerror" entry; the match ignores case.
            if (errorString.equalsIgnoreCase("ConnectTimeoutException")) {
                response.setSuccess(false);
                HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
                invalidFieldedList.put("connectionerror", 1001);

                ServiceException error = new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFieldedList);
                response.setErrorMessage(error);
            } else if (errorString.equalsIgnoreCase("SocketTimeoutException")) {
                response.setSuccess(false);
                HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
                invalidFieldedList.put("connectionerror", 1002);

                ServiceException error = new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFieldedList);
                response.setErrorMessage(error);
            } else if (errorString.equalsIgnoreCase("Exception")) {
                response.setSuccess(false);
                HashMap<String, Integer> invalidFieldedList = new HashMap<String, Integer>();
                invalidFieldedList.put("connectionerror", 1003);

                ServiceException error = new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFieldedList);
                response.setErrorMessage(error);
            } else {
                // Any other string is treated as a JSON error body; if it fails to parse, the
                // exception is swallowed and response stays a fresh object on which neither
                // setSuccess nor setErrorMessage was called.
                try {
                    JSONObject responseObj = new JSONObject(errorString);
                    response.setSuccess(false);

                    ServiceException error = buildError(responseObj);
                    response.setErrorMessage(error);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    public SERVICETYPES getServiceType() {

        return SERVICETYPES.FAVOURITE_BOOK_LIST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean allowsRetry() {
        return false;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;

    }


    @Override
    public boolean isSuccess(String response) {
        // Returns false for null input, for input that is not JSON, or for a body without
        // "responseCode"; the code is compared as text ignoring case against "200".
        boolean success = false;
        if (response != null) {
            try {
                JSONObject responseObj = new JSONObject(response);
                success = responseObj.getString("responseCode").equalsIgnoreCase("200");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }


    private ServiceException buildError(JSONObject responseObj) {
        ServiceException serviceException = null;
        try {
            HashMap<String, Integer> invalidFieldedList = null;
            // invalidFields is optional here, and when it is absent the exception carries a null
            // map. A missing or non-numeric responseCode is caught, so null is returned and
            // onError stores null as the error message.
            if (responseObj.has("invalidFields")) {
                invalidFieldedList = (HashMap<String, Integer>) UserSettingsParser.toMap(responseObj.getJSONObject("invalidFields"));
            }
            int errorCode = responseObj.getInt("responseCode");
            String responseText = "";

            if (responseObj.has("responseMsg"))
                responseText = responseObj.getString("responseMsg");

            serviceException = new ServiceException(errorCode, responseText, getServiceType(), invalidFieldedList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serviceException;
    }

    @Override
    public void onResponse(String response) {

        // The body is trimmed before hashing, so leading or trailing whitespace does not affect
        // the comparison with the hash the server sent.
        String receivedBodyHash = HashUtil.hash(response.trim());

        long currentTimeInMilliseconds = HashUtil.currentTimeMillis(this.context);

        Date startDate = new Date(currentTimeInMilliseconds);

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateFormatted = formatter.format(startDate);

        // Reads headers from the connection behind request, so this callback is only meaningful
        // after that connection has been made.
        String responseHash = request.getConnection().getHeaderField("hash");
        String contentLength = request.getConnection().getHeaderField("content-length");

        // The key mirrors buildHash: the content-length header text plus the same fixed suffix. A
        // missing header makes string concatenation produce "null" plus the suffix.
        String decrepedStr = HashUtil.decrypt(responseHash, contentLength + "<HASH_SALT>");

        long parsedTime = 0;
        String sentBodyHash = "";
        String parsedStrParams = "";
        // decrypted header holds bodyHash:timestamp:userToken
        if (decrepedStr != null && !decrepedStr.isEmpty() && decrepedStr.split(":").length == 3) {
            sentBodyHash = decrepedStr.split(":")[0];
            parsedTime = Long.parseLong(decrepedStr.split(":")[1]);
            parsedStrParams = decrepedStr.split(":")[2];
        }

        Date startDate1 = new Date(parsedTime);
        Date endDate1 = new Date();
        long differenceInMinutes = elapsedTime(startDate1, endDate1, TimeUnit.MINUTES);
        // The token is compared ignoring case, while the body hash must match exactly. If either
        // check fails, response is not reassigned and getData returns the earlier value.
        if (parsedStrParams.equalsIgnoreCase(userToken) && receivedBodyHash.equals(sentBodyHash)) {
            this.response = new FetchFavoriteBookResponse();
            JSONObject jsonResponse = null;
            try {
                jsonResponse = new JSONObject(response);
                // Stores the body re-serialised by JSONObject rather than the raw text, so
                // whitespace may differ from what the server sent.
                this.response.setmBookResponse(jsonResponse.toString());
                // Success is true only when responseCode reads "200" ignoring case; a parse
                // failure leaves a fresh response on which setSuccess was never called.
                this.response.setSuccess(jsonResponse.getString("responseCode").equalsIgnoreCase("200"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private final String keyId = "id";

    private final String keyBookList = "bookList";

    private final String keyClientBookMetaData = "clientBookMetaData";

    private final String keySeries = "series";

    private final String keyReferenceId = "reference-id";

    private final String keyAudioPreviewUrl = "audio-preview-url";

    private final String keySkillLevel = "skill-level";

    private final String keyPublisher = "publisher";

    private final String keyPublisherCapital = "Publisher";

    private final String keyBook = "book";

    private final String keyIsbn = "isbn";

    private final String keyCategory = "category";

    private final String keySubCategory = "sub_category";

    private final String keyName = "name";

    private final String keyTitle = "title";

    private final String keyDescription = "description";

    private final String keyThumbUrl = "thumbURL";

    private final String keyPages = "pages";

    private final String keyTimestamp = "timestamp";

    private final String keyClassAssociation = "classAssociation";

    private final String keyEncryption = "encryption";

    private final String keyVersion = "version";

    private final String keyType = "type";

    private final int levelTwo = 2;

    private final int levelOne = 1;

    private final String keyAuthor = "author";

    private final String keyClientMetaAlt = "clientBookMetaData";

    private final String keyAssetType = "assetType";

    private final String keyCollectionType = "collectionType";

    private final String keyCollectionTitle = "collectionTitle";

    private final String keyCollectionId = "collectionID";

    private final String keyCollectionThumbnail = "collectionThumbnail";

    private final String keyNameAlt = "name";


    private final String keyMaxHighlight = "max-highlight";

    private final String keyMaxSelectableWords = "max-selectable-words";

    private final String keyBookCode = "bookCode";

    private final String keyEbookId = "ebookID";

    private final String keyHasPreview = "hasPreview";

    private final String keyHasPrint = "hasPrint";

    private final String keyFavourite = "favourite";

    private final String keyBookActive = "bookActive";

    private final String keyLanguage = "language";

    private final String keyTestMode = "testMode";

    private final String keyReflow = "reflow";

    private final String keyPublisherLogo = "publisherLogo";

    private final String keyKeywords = "keywords";

    private final String keyAssignedOn = "assignedOn";

    private final String keyCopyrightYear = "Copyright-Year";

    private final String keySeriesTitle = "Series-Title";

    private final String keyDirection = "direction";

    private final String keyLocale = "locale";

    private final String keyArLevel = "AR-Level";

    private final String keyLexileMeasure = "Lexile-Measure";

    private final String keyShowFolio = "showFolio";

    private final String keyInterestLevel = "Interest-Level";

    private final String keyPublisherAlt = "Publisher";

    private final String keyPagesAlt = "Pages";

}
