/*
 * Builds a signed GET request for one book's info by distribution and book ID, checks the reply's
 * hash header, and keeps the JSON body as a string in an ElasticSearchFetchBookByBookIdResponse.
 * The constructor builds the URL on SERVICE_SERVER_ROOT and adds the usertoken and hash headers.
 * The transport caller then runs onResponse or onError, which replace the response that getData
 * returns. updateServerRoot rewrites only this request's URL on a new root and re-signs it,
 * leaving the shared static untouched.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.reader.json.UserSettingsParser;
import app.reader.transport.HttpMethod;
import app.reader.transport.HttpRequest;
import security.HashUtil;
import app.service.ServiceRequest;

public class FetchBookInfoRequest implements ServiceRequest {
    private HttpRequest request;
    private final Context context;
    private ElasticSearchFetchBookByBookIdResponse response;
    private final String bookListKey = "bookList";
    private final String bookKey = "book";
    private final String idKey = "id";
    private final String isbnKey = "isbn";
    private final String categoryKey = "category";
    private final String titleKey = "title";
    private final String descriptionKey = "description";
    private final String thumbUrlKey = "thumbURL";
    private final String pagesKey = "pages";
    private String timestampKey = "timestamp";
    private final String classAssociationKey = "classAssociation";
    private final String encryptionKey = "encryption";
    private final String previewUrlKey = "previewURL";
    private final String versionKey = "version";
    private final String typeKey = "type";
    private final int countTwo = 2;
    private final int countOne = 1;
    private final String authorKey = "author";
    private final String clientBookMetaDataKey = "clientBookMetaData";
    private final String dictionaryIdKey = "dictionaryId";
    private final String readItemIdKey = "readItemId";
    private final String categoryIdKey = "categoryId";
    private final String assetTypeKey = "assetType";
    private final String modeKey = "MODE";
    private final String filePathKey = "FILE_PATH";
    private final String sourceKey = "SOURCE";
    private final String collectionTypeKey = "collectionType";
    private final String collectionTitleKey = "collectionTitle";
    private final String collectionIdKey = "collectionID";
    private final String collectionThumbnailKey = "collectionThumbnail";
    private final String chapterAccessIdsListKey = "chapterAccessIdsList";
    private final String nameKey = "name";
    private final String maxHighlightKey = "max-highlight";
    private final String maxSelectableWordsKey = "max-selectable-words";
    private final String copyrightYearKey = "Copyright-Year";
    private final String seriesTitleKey = "Series-Title";
    private final String directionKey = "direction";
    private final String localeKey = "locale";
    private final String arLevelKey = "AR-Level";
    private final String lexileMeasureKey = "Lexile-Measure";
    private final String showFolioKey = "showFolio";
    private final String interestLevelKey = "Interest-Level";
    private final String publisherKey = "Publisher";
    private final String pagesTitleKey = "Pages";
    private String distributionId = "";
    private String userToken = "";
    private final long bookId;

    /**
     * The user_id and type arguments are not read; the URL always asks for type=BOOK.
     */
    public FetchBookInfoRequest(long bookId, String user_id, String user_token, String distributionId, Context context, String type) {
        super();
        this.context = context;
        this.distributionId = distributionId;
        this.bookId = bookId;
        // For example, distribution "d7" and book 42 give
        // "services/api/reader/distribution/d7/Android/book/bookInfo?bookID=42&type=BOOK" appended
        // to the current server root.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distributionId, bookId);
        request = new HttpRequest(url, context);
        // Assigned before the signing call two lines down, which embeds this token in the hash
        // payload.
        this.userToken = user_token;
        request.addHeader("usertoken", user_token);
        request.addHeader("hash", signUrl(url));


    }

    /**
     * Returns date2 minus date1, truncated toward zero in the given unit. For example, 59999 ms in
     * MINUTES gives 0.
     */
    public static long elapsedTime(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMilli = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMilli, TimeUnit.MILLISECONDS);
    }

    // Signs the URL path together with the server time and the user token.
    private String signUrl(String url) {
        // The configured prefix string is removed, so the hash covers the remaining path and
        // query. The salt is the remainder's decimal length followed by the fixed suffix, so any
        // change to the URL changes the key.
        url = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        String SALT = url.length() + "SALT_PLACEHOLDER";
        return HashUtil.encrypt(HashUtil.hash(url) + ":" + HashUtil.getServerTime(context) + ":" + userToken, SALT);
    }

    @Override
    public void updateServerRoot() {
        try {
            // The new root comes from responseMsg in this request's last response. It is used only
            // for this request's URL; ServiceConstant.SERVICE_SERVER_ROOT is not changed.
            JSONObject urlResponse = new JSONObject(getRequest().getResponse());
            if (urlResponse.has("responseMsg")) {
                String serviceRootUrl = urlResponse.getString("responseMsg");
                request.setUrl(serviceRootUrl + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distributionId, bookId));
                // The URL is re-signed from getUrl, because the old hash was computed over the
                // previous URL.
                request.addHeader("hash", signUrl(request.getUrl()));
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onError(String response) {
        this.response = new ElasticSearchFetchBookByBookIdResponse();
        // The map carries codes 1001 to 1003 under "connectionerror", while every ServiceException
        // here is built with code 1, so callers that tell these cases apart must read the map or
        // the message.
        if (response.equalsIgnoreCase("ConnectTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> errors = new HashMap<>();
            errors.put("connectionerror", 1001);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), errors));
        } else if (response.equalsIgnoreCase("SocketTimeoutException")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> errors = new HashMap<>();
            errors.put("connectionerror", 1002);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errors));
        } else if (response.equalsIgnoreCase("Exception")) {
            this.response.setSuccess(false);
            HashMap<String, Integer> errors = new HashMap<>();
            errors.put("connectionerror", 1003);
            this.response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), errors));
        } else {
            // A JSON body sets failure and an error that may be null (see buildErrorException); a
            // non-JSON body only sets failure.
            try {
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    this.response.setSuccess(false);
                    this.response.setErrorMessage(buildErrorException(jsonobject));
                } catch (JSONException e) {
                    this.response.setSuccess(false);
                }
            } catch (Exception e) {

            }
        }
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
    }

    @Override
    public void onResponse(String data) {
        // The body is trimmed before hashing, so the comparison below ignores surrounding
        // whitespace.
        String mid = HashUtil.hash(data.trim());
        long serverTime = HashUtil.getServerTime(context);
        Date dtCurtime = new Date(serverTime);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        df.format(dtCurtime);

        // The "hash" header decodes to "bodyHash:time:userToken".
        String responseHash = HashUtil.decrypt(request.getConnection().getHeaderField("hash"), request.getConnection().getHeaderField("content-length") + "SALT_PLACEHOLDER");
        // These stay at their defaults unless the decrypted header splits into exactly three
        // colon-separated parts, e.g. "x:1700:t" gives "x", 1700 and "t".
        String responseMd5 = "";
        long rTime = 0;
        String reUserToken = "";
        if (responseHash != null && !responseHash.isEmpty() && responseHash.split(":").length == 3) {
            responseMd5 = responseHash.split(":")[0];
            // A non-numeric time part throws NumberFormatException here, outside any try, so it
            // reaches the caller.
            rTime = Long.parseLong(responseHash.split(":")[1]);
            reUserToken = responseHash.split(":")[2];
        }

        Date reqTime = new Date(rTime);
        Date currentTime = new Date();
        elapsedTime(reqTime, currentTime, TimeUnit.MINUTES);
        // Both the token, compared ignoring case, and the body hash must match. Otherwise a new
        // unsuccessful response with no body replaces any earlier one.
        if (reUserToken.equalsIgnoreCase(userToken) && mid.equals(responseMd5)) {
            this.response = new ElasticSearchFetchBookByBookIdResponse();
            try {
                try {
                    JSONObject resp = new JSONObject(data);
                    // The stored text is the JSONObject re-serialized, not the original body, so
                    // key order and spacing may differ from what the server sent.
                    this.response.setmBookResponse(resp.toString());
                    // Success means responseCode "200" ignoring case; a missing responseCode is
                    // caught below and sets failure.
                    this.response.setSuccess(resp
                            .getString("responseCode")
                            .equalsIgnoreCase("200"));
                } catch (JSONException e) {
                    this.response.setSuccess(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.response = new ElasticSearchFetchBookByBookIdResponse();
            this.response.setSuccess(false);
        }
    }

    @Override
    public boolean isRequestForApiChange() {
        return true;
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
    public boolean isValidResponse(String res) {
        // The response is valid only when responseCode equals "200" ignoring case; non-JSON text
        // or a missing code gives false. The local named userToken holds the code and hides the
        // field.
        try {
            JSONObject jsonobj = new JSONObject(res);
            String userToken = jsonobj.getString("responseCode");
            if (userToken.equalsIgnoreCase("200"))
                return true;
            else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private ServiceException buildErrorException(JSONObject jsonobject) {

        try {
            // Here invalidFields is required: without it getJSONObject throws, the exception is
            // swallowed and null is returned, so onError stores a null error.
            HashMap errors = (HashMap) UserSettingsParser.toMap(jsonobject.getJSONObject("invalidFields"));
            return new ServiceException(jsonobject.getInt("responseCode"), jsonobject.has("responseMsg") ? jsonobject.getString("responseMsg") : "", getServiceType(), errors);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public HttpRequest getRequest() {

        return request;
    }
}
