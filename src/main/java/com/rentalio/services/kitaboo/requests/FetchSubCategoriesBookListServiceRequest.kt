/*
 * Builds a GET request for the sub-categories of one category and turns the reply into a
 * FetchSubCategoriesBookListServiceResponse. The constructor sets the device-specific URL and the
 * headers. These include the category name as Base64 of its UTF-8 bytes and a Blowfish-encrypted
 * hash that ties the URL's MD5, the current UTC time and the user token together. The REST layer
 * then drives the IServiceRequest callbacks: isRequestSuccessful checks the reply code, fillData
 * or fillError builds the response object, and getData returns it. getData therefore works only
 * after one of the fill methods has run, and fillData parses the body only when the server's hash
 * header checks out.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context
import android.util.Base64

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchSubCategoriesBookListServiceResponse
import com.rentalio.services.utility.ServiceUtility
import com.rentalio.userlib.R

import constants.ServiceConstants

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * The device ID is kept as a field because updateRedirectionUrl rebuilds the same path on a new
 * host with it.
 */
class FetchSubCategoriesBookListServiceRequest(private val mContext: Context,
                                               private val _deviceID: String,
                                               userToken: String,
                                               level: Int,
                                               mCategoryName: String) : IServiceRequest {

    private val mCategoryName: String
    private var mUserToken = ""
    /**
     * Assigned only by fillData or fillError; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fetchSubCategoryResponse: FetchSubCategoriesBookListServiceResponse
    private val _client: NewRestClient
    /**
     * UTF-8 bytes of the category name, filled in init and used only as input to the Base64
     * header.
     */
    internal lateinit var encodedCategoryName: ByteArray

    init {
        this.mCategoryName = mCategoryName
        try {
            val charset = Charset.forName("UTF-8")
            encodedCategoryName = this.mCategoryName.toByteArray(charset)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        val urlString = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategories", _deviceID)
        this._client = NewRestClient(urlString, mContext)
        this._client.addHeader("usertoken", userToken)
        // This must stay before the hash header is built, because getMd5Header reads mUserToken;
        // moving it below would hash an empty token.
        this.mUserToken = userToken
        this._client.addHeader("level", "1")

        // NO_WRAP keeps the Base64 text on one line so it is a valid header value; for example the
        // name "Art" (bytes 41 72 74) becomes "QXJ0".
        val base64String = Base64.encodeToString(encodedCategoryName, Base64.NO_WRAP)
        this._client.addHeader("base64CategoryLevel2", base64String)
        this._client.addHeader("hash", getMd5Header(urlString))
    }

    private fun getMd5Header(urlString: String): String {
        val modifiedUrl = urlString.replace("https://", "")
        val urlLength = modifiedUrl.length
        val key = urlLength.toString() + "BLOWFISH_KEY_SUFFIX"

        val value = Utils.getHashMD5String(modifiedUrl) + ":" + Utils.getCurrentUTCEpocTime() + ":" + mUserToken
        return Utils.encryptBlowfish(value, key)
    }

    override fun getClient(): NewRestClient {
        return _client
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST
    }

    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.GET
    }

    /**
     * Only a JSON body whose responseCode string equals "200" counts as success; malformed JSON or
     * a missing responseCode makes getString or the parser throw, which ends in false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val obj = JSONObject(response)

            return obj.getString("responseCode").equals("200", ignoreCase = true)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * A responseMsg in the last reply is taken as the new server root, and the same
     * device-specific path is appended to it.
     */
    override fun updateRedirectionUrl() {
        try {
            val responseData = JSONObject(this.getClient().response)
            if (responseData.has("responseMsg")) {
                val url = responseData.getString("responseMsg")
                this._client.setUrl(url + String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategories", this._deviceID))
            }
        } catch (je: JSONException) {
            if(Constants.IS_DEBUG_ENABLED)
            je.printStackTrace()
        }

    }

    /**
     * The result is positive when date2 is later than date1. TimeUnit.convert truncates, so 150000
     * ms in MINUTES gives 2.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillisec = date2.time - date1.time

        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS)
    }


    override fun fillData(responsedata: String) {
        // The decoded "hash" header holds: MD5 of the body : UTC time : user token

        var hashFirstFilter = responsedata.trim { it <= ' ' }

        // The body is trimmed of leading and trailing characters up to and including space before
        // hashing, so the comparison is made against the MD5 of the trimmed text.
        hashFirstFilter = Utils.getHashMD5String(hashFirstFilter)

        val longUTCDate = Utils.getCurrentUTCEpocTime()

        val d = Date(longUTCDate)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        sdf.format(d)

        val contentLength = _client.connection.getHeaderField("content-length")
        val md5 = _client.connection.getHeaderField("hash")

        // The key mirrors getMd5Header but uses the response's content-length header value, so a
        // 512-byte body gives the key "512" plus the same suffix.
        val hashString = Utils.convertBlowFishToBaseString(md5, contentLength + "BLOWFISH_KEY_SUFFIX")

        var hashFromHeader = ""
        var uTTimeFromHeader = 0L
        var userName = ""

        // dropLastWhile removes trailing empty parts, so "a:b:" yields two parts. Any count other
        // than three leaves the empty defaults in place for the checks below.
        if (hashString != null && hashString.isNotEmpty()) {
            val arr = hashString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (arr.size == 3) {
                hashFromHeader = arr[0]
                uTTimeFromHeader = java.lang.Long.parseLong(arr[1])
                userName = arr[2]
            }
        }

        val serverTime = Date(uTTimeFromHeader)
        val currentTime = Date()
        getDateDiff(serverTime, currentTime, TimeUnit.MINUTES)

        // The token is compared ignoring case, while the body hash must match exactly.
        val isCorrectUsername = userName.equals(mUserToken, ignoreCase = true)
        val isCorrectHash = hashFirstFilter == hashFromHeader

        fetchSubCategoryResponse = FetchSubCategoriesBookListServiceResponse()
        // The response starts as failed and keeps no list and no category name when either check
        // fails.
        fetchSubCategoryResponse.setSuccess(false)
        if (isCorrectUsername && isCorrectHash) {

            try {
                val obj = JSONObject(responsedata)

                // Once verified, success follows the body's own responseCode, in the same way as
                // isRequestSuccessful.
                fetchSubCategoryResponse.setSuccess(obj.getString("responseCode").equals("200", ignoreCase = true))

                if (obj.has("categories")) {
                    val subCategories = obj.getJSONArray("categories")

                    val subCategoryObjList = ArrayList<UserCategoryVO>()
                    for (catLoop in 0 until subCategories.length()) {

                        val subcategoryJSON = subCategories.getJSONObject(catLoop)
                        val objSubCategory = UserCategoryVO()

                        if (subcategoryJSON.has("name")) {
                            objSubCategory.setSubCategoryName(subcategoryJSON.getString("name"))
                        }

                        try {
                            var bookCountInt = 0
                            var collectionCountInt = 0
                            if (subcategoryJSON.has("bookCount")) {
                                val bookcount = subcategoryJSON.getString("bookCount")
                                // An empty count string is skipped rather than parsed, so that
                                // count stays 0.
                                if (bookcount != null && bookcount.isNotEmpty()) {
                                    bookCountInt = Integer.parseInt(subcategoryJSON.getString("bookCount"))
                                }
                            }
                            // collectionCount is added only when the is_ltpm_client resource is
                            // false. With bookCount "12" and collectionCount "3", the total is 15
                            // when it is false and 12 when it is true.
                            if (mContext.getResources().getBoolean(R.bool.is_ltpm_client) == false) {
                                if (subcategoryJSON.has("collectionCount")) {
                                    val collectionCount = subcategoryJSON.getString("collectionCount")
                                    if (collectionCount != null && collectionCount.isNotEmpty()) {
                                        collectionCountInt = Integer.parseInt(subcategoryJSON.getString("collectionCount"))
                                    }
                                }
                            }
                            objSubCategory.setNumberOfBooks((bookCountInt + collectionCountInt).toLong())
                        } catch (e: NumberFormatException) {
                            // One non-numeric count zeroes the whole total: "12" with "x" gives 0,
                            // not 12.
                            objSubCategory.setNumberOfBooks(0)
                        }

                        subCategoryObjList.add(objSubCategory)

                    }
                    fetchSubCategoryResponse.setSubCategoryObjList(subCategoryObjList)

                }
            } catch (e: Exception) {
            }

            // The category name is set only on the verified path, after the list has been parsed.
            fetchSubCategoryResponse.setCategoryName(mCategoryName)
        }
    }

    /**
     * Returns whichever object the most recent fillData or fillError call created.
     */
    override fun getData(): IServiceResponse {
        return fetchSubCategoryResponse
    }

    /**
     * The three fixed markers map to connectionerror codes 1001, 1002 and 1003. Any other text is
     * read as a JSON error body, and text that is not JSON leaves success false with no exception
     * attached.
     */
    override fun fillError(errordata: String) {
        fetchSubCategoryResponse = FetchSubCategoriesBookListServiceResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            fetchSubCategoryResponse.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1001
            fetchSubCategoryResponse.setException(ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields))
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            fetchSubCategoryResponse.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1002
            fetchSubCategoryResponse.setException(ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields))
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            fetchSubCategoryResponse.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1003
            fetchSubCategoryResponse.setException(ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields))
        } else {
            try {
                try {
                    val obj = JSONObject(errordata)
                    fetchSubCategoryResponse.setSuccess(false)
                    fetchSubCategoryResponse.setException(getExeptionFromRespose(obj))
                } catch (je: JSONException) {
                    fetchSubCategoryResponse.setSuccess(false)
                }

            } catch (je: Exception) {

            }

        }

    }

    override fun canRedirect(): Boolean {
        return false
    }

    /**
     * Needs an invalidFields object and an integer responseCode; if either is missing, null is
     * returned and the response carries no exception. responseMsg defaults to an empty string.
     */
    private fun getExeptionFromRespose(obj: JSONObject): ServiceException? {
        try {
            val invalidFields = ServiceUtility.jsontoMap(obj.getJSONObject("invalidFields")) as HashMap<String, Int>
            val responseCode = obj.getInt("responseCode")
            val responseMsg = if (obj.has("responseMsg")) obj.getString("responseMsg") else ""
            return ServiceException(responseCode, responseMsg, getRequestType(), invalidFields)
        } catch (e: Exception) {
            return null
        }

    }
}
