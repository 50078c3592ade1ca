/*
 * Builds and handles a GET call that asks a bookshelf microservice for a student markup report for
 * one book and class. The constructor formats the URL from the device, book and class IDs and puts
 * the token, email, chapter list and optional user IDs into headers on a NewRestClient, which
 * callers reach through getClient. Each response is judged by reading its JSON "responseCode"
 * against "200". fillData stores "responseMsg" as bookURL on a FetchMarkupReportResponse, while
 * fillError builds a ServiceException from either a timeout keyword or the error JSON. getData
 * returns the object set by the last fillData or fillError call, so one of those must run first.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context
import android.text.TextUtils
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchMarkupReportResponse
import com.rentalio.services.utility.ServiceUtility
import org.json.JSONException
import org.json.JSONObject
import constants.ServiceConstants

/**
 * Request class to fetch the student markup report for a book.
 */
class FetchStudentMarkupReport : IServiceRequest {

    private val _mContext: Context
    private val _client: NewRestClient
    private val _deviceID: String
    private var _responseObj: FetchMarkupReportResponse? = null
    private val _classID: String
    private val _bookID: Long
    private val _emailID: String
    /**
     * The empty lists set here are replaced by the constructor's arguments.
     */
    private var mSelectedChapterTitles = ArrayList<String>()
    private var mSelectedUserIDs = ArrayList<Long>()

    constructor(_mContext: Context, userToken: String?, _deviceID: String, selectedTOCTitles: ArrayList<String>, selectedUserIDS: ArrayList<Long>, _classID: String, _bookID: Long, _emailID: String) {

        this._mContext = _mContext
        this._deviceID = _deviceID
        this._classID = _classID
        mSelectedUserIDs = selectedUserIDS
        mSelectedChapterTitles = selectedTOCTitles
        this._bookID = _bookID
        this._emailID = _emailID

        // %1 takes the device ID, %2 the book ID and %3 the class ID; the backslash keeps Kotlin
        // from reading $s as a string template.
        var urlstr = "user/%1\$s/ANDROID/%2\$s/%3\$s/fetchStudentMarkupReport"

        // Example: device "d1", book 42 and class "c7" give
        // ...v1/backend-micro-bookshelf-readreader/user/d1/ANDROID/42/c7/fetchStudentMarkupReport.
        urlstr = ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "v1/backend-micro-bookshelf-readreader/" +
                String.format(urlstr, _deviceID, this._bookID, this._classID)

        // Each list is sent as comma-plus-space text, so ["Ch 1", "Ch 2"] becomes "Ch 1, Ch 2".
        val selectedChapterNumbers = TextUtils.join(", ", mSelectedChapterTitles)
        val selectedUserIDsText = TextUtils.join(", ", mSelectedUserIDs)

        this._client = NewRestClient(urlstr, this._mContext)
        this._client.addHeader("usertoken", userToken)
        this._client.addHeader("email", this._emailID)
        this._client.addHeader("chapterNumbers", selectedChapterNumbers)
        // The userids header is left out when no user IDs are chosen, whereas chapterNumbers is
        // always added.
        if (mSelectedUserIDs.size > 0) {
            this._client.addHeader("userids", selectedUserIDsText)
        }
        this._client.addHeader("Content-Type", "application/json")

    }

    override fun getClient(): NewRestClient {
        return _client
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_STUDENT_MARKUP_REPORT
    }

    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.GET
    }

    override fun canRedirect(): Boolean {
        return false
    }

    /**
     * Returns true only when the text parses as JSON and its responseCode equals "200". A missing
     * key or bad JSON gives false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val jsonObject = JSONObject(response)
            val responseCode = jsonObject.getString("responseCode")
            return responseCode.equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Rebuilds the URL as the responseMsg value followed by the same
     * user/.../fetchStudentMarkupReport path, without the microservice prefix. Nothing changes
     * when responseMsg is absent.
     */
    override fun updateRedirectionUrl() {
        try {
            val jsonObject = JSONObject(getClient().getResponse())
            if (jsonObject.has("responseMsg")) {
                val redirectionurl = jsonObject.getString("responseMsg")

                var urlstr = "user/%1\$s/ANDROID/%2\$s/%3\$s/fetchStudentMarkupReport"

                urlstr = String.format(urlstr, _deviceID, _bookID, _classID)

                val mNewURL = redirectionurl + urlstr

                this._client.setUrl(mNewURL)
            }
        } catch (e: JSONException) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }
        }

    }

    /**
     * A new response object is made on each call. With code "200", responseMsg becomes bookURL; on
     * any parse error the object keeps whatever fields were set before the error.
     */
    override fun fillData(response: String) {
        _responseObj = FetchMarkupReportResponse()

        try {
            val jsonObject = JSONObject(response)

            _responseObj!!.isSuccess = jsonObject.getString("responseCode").equals("200", ignoreCase = true)
            if (_responseObj!!.isSuccess) {

                _responseObj!!.bookURL = jsonObject.getString("responseMsg")


            }
        } catch (e: Exception) {
        }

    }

    /**
     * Throws a NullPointerException if neither fillData nor fillError has run yet.
     */
    override fun getData(): IServiceResponse {
        return _responseObj!!
    }

    /**
     * The keywords ConnectTimeoutException, SocketTimeoutException and Exception, matched without
     * regard to case, map to codes 1001, 1002 and 1003 under the "connectionerror" key. Any other
     * text is parsed as the server's error JSON.
     */
    override fun fillError(errordata: String) {


        _responseObj = FetchMarkupReportResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            _responseObj!!.isSuccess = false
            val map = HashMap<String, Int>()
            map.put("connectionerror", 1001)
            _responseObj!!.errorMessage = ServiceException(
                1001,
                "SERVER_CONNECTIONEXCEPTION",
                requestType,
                map)
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            _responseObj!!.isSuccess = false
            val map = HashMap<String, Int>()
            map.put("connectionerror", 1002)
            _responseObj!!.errorMessage = ServiceException(
                1002,
                "SERVER_SOCKETTIMEOUTEXCEPTION",
                requestType,
                map)
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            _responseObj!!.isSuccess = false
            val map = HashMap<String, Int>()
            map.put("connectionerror", 1003)
            _responseObj!!.errorMessage = ServiceException(
                1003,
                "SERVER_UNKNOWNEXCEPTION",
                requestType,
                map)
        } else {
            // If errordata is not valid JSON, the exception is ignored and the response keeps its
            // default fields.
            try {
                val jObject = JSONObject(errordata)

                _responseObj!!.isSuccess = false
                _responseObj!!.errorMessage = getExeptionFromRespose(jObject)
            } catch (e: Exception) {
            }

        }

    }

    /**
     * Combines responseCode, responseMsg (an empty string when absent) and the invalidFields map
     * (null when absent). Returns null if responseCode is missing or the map conversion fails.
     */
    private fun getExeptionFromRespose(jObject: JSONObject): ServiceException? {
        var exception: ServiceException?
        try {
            var map: java.util.HashMap<String, Int>? = null
            if (jObject.has("invalidFields")) {
                map =
                        ServiceUtility.jsontoMap(jObject.getJSONObject("invalidFields")) as HashMap<String, Int>
            }
            exception =
                    ServiceException(
                        jObject.getInt("responseCode"),
                        if ((jObject.has("responseMsg")))
                            jObject.getString(
                                "responseMsg") else "", this.requestType,
                        map)
        } catch (e: Exception) {
            e.printStackTrace()
            exception = null
        }

        return exception
    }
}
