/*
 * Builds and checks a GET request for a user's book list. The constructor fixes a device-specific
 * URL and sets headers, including a "hash" header that Blowfish-encrypts the URL's MD5, the
 * current UTC epoch time and the user token. After the request runs, isRequestSuccessful checks
 * the JSON responseCode and updateRedirectionUrl may swap the host using responseMsg. fillData or
 * fillError then fills the shared _responseObj that getData returns. fillData keeps the body only
 * when the response's own "hash" header decrypts to three colon-separated parts whose token
 * matches this user and whose first part equals the body's MD5.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.RecentlyAddedBooksResponse
import com.rentalio.services.utility.ServiceUtility

import constants.ServiceConstants

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class RecentlyAddedBooksRequest : IServiceRequest {

    private val mContext: Context
    /**
     * Null until fillData accepts a response or fillError runs; getData returns it as is, so
     * callers can receive null.
     */
    private var _responseObj: RecentlyAddedBooksResponse? = null

    private val _client: NewRestClient

    private val BOOKLIST_MAIN_TAG: String = "bookList"
    private val BOOKLIST_BOOK_TAG: String = "book"

    companion object {
        val BOOK_SUBJECT = "subject"

        val TIMESTAMP = "timestamp"
        val BOOK_CODE = "bookCode"
        val EBOOK_ID = "ebookID"
        val HAS_PREVIEW = "hasPreview"
        val HAS_PRINT = "hasPrint"
        val FAVOURITE = "favourite"
        val BOOK_ACTIVE = "bookActive"
        val TEST_MODE = "testMode"
        val REFLOW = "reflow"

        val PUBLISHER_LOGO = "publisherLogo"
        val KEYWORDS = "keywords"
        val ASSIGNED_ON = "assignedOn"

        val BOOK_LIKE_COUNT = "bookLikeCount"
        val LIKE = "like"
    }

    private val BOOKLIST_ID_TAG: String = "id"
    private val BOOKLIST_ISBN_TAG: String = "isbn"
    private val BOOKLIST_CATEGORY_TAG: String = "category"
    private val BOOKLIST_TITLE_TAG: String = "title"
    private val BOOKLIST_DESCRIPTION_TAG: String = "description"
    private val BOOKLIST_THUMBNAIL_TAG: String = "thumbURL"
    private val BOOKLIST_PAGES_TAG: String = "pages"
    private val RECENTLY_VIEWED_TIMESTAMP: String = "timestamp"
    private val EPUB_ENCR_TYPE: String = "epubEncryptionType"

    private val BOOKLIST_CLASSASSOCIATION_TAG: String = "classAssociation"
    private val BOOKLIST_ENCRYPTION_TAG: String = "encryption"
    private val BOOKLIST_PREVIEWURL_TAG: String = "previewURL"
    private val BOOKLIST_VERSION_TAG: String = "version"
    private val BOOKLIST_TYPE_TAG: String = "type"
    private val BOOK_TYPE_PREPACKED: Int = 2
    private val BOOK_TYPE_LICENCED: Int = 1
    private val BOOKLIST_AUTHOR_NAME_TAG = "author"
    private val BOOKLST_META_DETA = "clientBookMetaData"
    private val BOOKLIST_DICT_ID = "dictionaryId"
    private val BOOKLIST_READ_ITEM_ID = "readItemId"
    private val BOOKLIST_CATEGORY_ID = "categoryId"
    private val BOOKLIST_ASSET_TYPE = "assetType"
    private val BOOKLIST_BOOK_MODE = "MODE"
    private val BOOKLIST_BOOK_FILE_PATH = "FILE_PATH"
    private val BOOKLIST_BOOK_SOURCE = "SOURCE"
    private val BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType"
    private val BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle"
    private val BOOKLIST_BOOK_COLLECTIONID = "collectionID"
    private val BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail"
    private val BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList"
    private val BOOK_FORMAT_NAME = "name"
    private val MAX_HIGHLIGHT = "max-highlight"
    private val MAX_WORDS = "max-selectable-words"
    private val COPYRIGHT_YEAR = "Copyright-Year"
    private val Series_Title = "Series-Title"
    private val DIRECTION = "direction"
    private val LOCALE = "locale"
    private val AR_Level = "AR-Level"
    private val Lexile_Measure = "Lexile-Measure"
    private val show_Folio = "showFolio"
    private val Interest_Level = "Interest-Level"
    private val PUBLISHER_NAME = "Publisher"
    private val META_DATA_PAGES = "Pages"

    /**
     * Read by getMd5Header and fillData, so both hash the request and check the reply against the
     * same token.
     */
    private var mUserToken = ""
    private val mDeviceID: String


    constructor(mContext: Context, userToken: String, mDeviceID: String) {
        this.mContext = mContext
        this.mDeviceID = mDeviceID
        // With device ID "D1" the server root gets
        // "services/api/reader/distribution/D1/ANDROID/sfetchBookList" appended; the escaped
        // dollar signs keep Kotlin from reading %1$s as a string template.
        val url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1\$s/%2\$s/sfetchBookList", mDeviceID, "ANDROID")
        _client = NewRestClient(url, mContext)
        _client.addHeader("usertoken", userToken)
        // Must be assigned before getMd5Header runs below, because the hash embeds mUserToken;
        // until then it holds its initial empty value.
        mUserToken = userToken
        _client.addHeader("Content-Type", "application/json")
        _client.addHeader("timeLimit", "true")
        // The paging headers ask for items 1 through 1000 in a single request.
        _client.addHeader("startIndex", "1")
        _client.addHeader("endIndex", "1000")
        // Computed once, from the URL as built here.
        _client.addHeader("hash", getMd5Header(url))
    }

    private fun getMd5Header(url: String): String {
        var url:String = url.replace("https://","")
        val realKey: String = (url.length.toString() + "YOUR_HASH_KEY")
        // The plaintext is "<md5 of url>:<UTC epoch time>:<token>". This is the same three-part
        // layout that fillData expects back in the response header.
        var hashResult: String? = Utils.getHashMD5String(url) +
            ":" +
            Utils.getCurrentUTCEpocTime() +
            ":" +
            mUserToken
        // Encrypts with the length-based key; the result becomes the hash header value.
        val md5Header: String = Utils.encryptBlowfish(hashResult, realKey)
        return md5Header
    }

    override fun getClient(): NewRestClient {
        return _client
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.RECENTLY_ADDED_BOOKS_SERVICE_REQUEST
    }

    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.GET
    }

    override fun canRedirect(): Boolean {
        return false
    }

    /**
     * Returns true only when the body is JSON with responseCode "200", compared ignoring case. A
     * non-JSON body or a missing key throws JSONException and yields false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        var isSuccess = false
        try {
            val json = JSONObject(response)
            isSuccess = json.getString("responseCode").equals("200", true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return isSuccess
    }

    override fun updateRedirectionUrl() {
        try {

            val obj: JSONObject = JSONObject(getClient().getResponse())
            if (obj.has("responseMsg")) {
                val url = obj.getString("responseMsg")
                _client.setUrl(url +  String.format("services/api/reader/distribution/%1\$s/%2\$s/sfetchBookList", mDeviceID, "ANDROID"))
            }

        } catch (e: JSONException) {
            // A parse failure leaves the client URL unchanged.
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Verifies the response against its hash header before storing it. If any check fails,
     * _responseObj keeps its previous value, which may be null.
     */
    override fun fillData(response: String) {

        val strResponse = response.trim()
        // MD5 of the trimmed body, compared below with the first field of the decrypted header.
        val hashFromServer = Utils.getHashMD5String(strResponse)
        var dateDiff: Long = 0
        val currentDateL = Utils.getCurrentUTCEpocTime()
        val currentdate = Date(currentDateL)
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        df.timeZone = TimeZone.getTimeZone("UTC")
        val currentDateStr = df.format(currentdate)
        // The "hash" header decrypts to "<md5 of body>:<epoch time>:<user token>"
        val headerHash = Utils.convertBlowFishToBaseString(_client.connection.getHeaderField("hash"), _client.connection.getHeaderField("content-length") + "YOUR_HASH_KEY")
        // Splits on colons and drops trailing empty pieces; an absent or empty header gives an
        // empty array.
        val hashArray = if (headerHash != null && !headerHash.isEmpty()) headerHash.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        else arrayOf()
        // Exactly three parts are required, so a token that contains a colon produces more parts
        // and fails this check.
        val isHashCorrect = hashArray.size == 3
        val replyHas = if (isHashCorrect) hashArray[0] else ""
        var requestDate: Long = 0
        if (isHashCorrect) {
            // parseLong throws NumberFormatException if the middle field is not numeric, and
            // nothing here catches it.
            requestDate = java.lang.Long.parseLong(hashArray[1])
        }
        val clientToken = if (isHashCorrect) hashArray[2] else ""
        val clientTime = Date()

        // Minutes from the header's time to the device's current time; 10:00 against 10:07 gives
        // 7.
        dateDiff = getDateDiff(Date(requestDate), clientTime, TimeUnit.MINUTES)

        // The token comparison ignores case; a header that failed the three-part check leaves
        // clientToken empty.
        val isTimeCorrect = clientToken.equals(mUserToken, true)

        // The response is only accepted when the header carries this user's token and the body's hash
        if (isTimeCorrect) {
        // Exact string equality between the body's MD5 and the header's first field.
        if (hashFromServer == replyHas) {

                _responseObj = RecentlyAddedBooksResponse()
                try {
                    // Parses the untrimmed response. If parsing fails, the catch leaves a fresh
                    // response object with no body set.
                    val json = JSONObject(response)
                    _responseObj?.setSuccess(json.getString("responseCode").equals("200",true))
                    _responseObj?.setSuccess(true)
                    // Stores the JSON re-serialized by org.json, so whitespace and key order can
                    // differ from the raw body.
                    _responseObj?.setmBookResponse(json.toString())
                } catch (e: Exception) {
                }

            }

        }

    }

    /**
     * Computes date2 minus date1 and truncates to the unit; 150000 ms in MINUTES gives 2, and a
     * later date1 gives a negative result.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override fun getData(): IServiceResponse? {
        return _responseObj
    }

    /**
     * Maps transport error names, ignoring case, to codes: 1001 for a connect timeout, 1002 for a
     * socket timeout and 1003 for other exceptions. Any other text is parsed as a JSON error body
     * from the server.
     */
    override fun fillError(errordata: String) {
        _responseObj = RecentlyAddedBooksResponse()
        if (errordata.equals("ConnectTimeoutException", true)) {
            _responseObj?.setSuccess(false)
            val map = HashMap<String, Int>()
            map.put("connectionerror", 1001);
            _responseObj?.setErrorMessage(ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getRequestType(), map))
        } else if (errordata.equals("SocketTimeoutException", true)) {
            _responseObj?.setSuccess(false)
            val map: HashMap<String, Int> = HashMap()
            map.put("connectionerror", 1002)
            _responseObj?.setErrorMessage(ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), map))
        } else if (errordata.equals("Exception", true)) {
            _responseObj?.setSuccess(false)
            val map: HashMap<String, Int> = HashMap<String, Int>()
            map.put("connectionerror", 1003)
            _responseObj?.setErrorMessage(ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getRequestType(), map))
        } else {
            try {
                // If errordata is not JSON, the catch leaves the new response object with neither
                // a success flag nor an error set.
                val json = JSONObject(errordata)
                _responseObj?.setSuccess(false)
                _responseObj?.setErrorMessage(getExeptionFromRespose(json))

            } catch (e: Exception) {
            }
        }

    }

    private fun getExeptionFromRespose(json: JSONObject): ServiceException? {
        try {
            // When invalidFields is present it becomes the field map; otherwise the exception gets
            // a null map.
            val fieldmap = if (json.has("invalidFields")) ServiceUtility.jsontoMap(json.getJSONObject("invalidFields")) as HashMap<String, Int> else null
            // A missing or non-numeric responseCode lands in the catch and returns null, so
            // fillError then stores a null error message.
            return ServiceException(json.getInt("responseCode"), if (json.has("responseMsg")) json.getString("responseMsg") else "", getRequestType(), fieldmap);
        } catch (exp: Exception) {
            exp.printStackTrace()
            return null
        }
    }

}
