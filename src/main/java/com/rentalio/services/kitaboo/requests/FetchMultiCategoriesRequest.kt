/*
 * Builds an authenticated GET request for a device's category list, then checks and parses the
 * reply. The constructor sets the URL and the token, level and hash headers. After the client
 * runs, fillData trims and digests the body and decrypts the server's "hash" response header. It
 * parses categories only when the token and digest in that header match. fillError turns transport
 * error names or a JSON error body into a failed response, and getData returns whichever response
 * was built last.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchMultiCategoriesResponse
import com.rentalio.services.utility.ServiceUtility

import constants.ServiceConstants

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * The token is sent as a header and also kept, so that fillData can compare it with the token
 * echoed in the response hash header.
 */
class FetchMultiCategoriesRequest(private val mContext: Context, private val _deviceID: String, token: String, level: Int) : IServiceRequest {
    /**
     * Stays null until fillError runs or fillData passes validation, so getData can return null.
     */
    private var fetchMultiCategoryResponse: FetchMultiCategoriesResponse? = null
    private val _client: NewRestClient
    private val BOOKLST_META_DETA = "categoryMetaData"
    private val CATEGORY_IMAGE = "categoryImage"
    private var mUserToken:String = ""

    init {
        // The device ID is placed in the path; updateRedirectionUrl rebuilds the same path on a
        // new base.
        val strUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategories", _deviceID)
        _client = NewRestClient(strUrl, mContext)

        _client.addHeader("usertoken", token)

        // This must happen before getMd5Header runs below, because that method reads mUserToken;
        // until then it still holds its initial empty value.
        mUserToken = token;

        _client.addHeader("level", level.toString())
        _client.addHeader("hash", getMd5Header(strUrl))
    }

    private fun getMd5Header (url:String): String?{
        // The scheme is stripped before hashing, and the key begins with the stripped length: a
        // 40-character host and path gives a key starting with "40".
        val cloudUrl = url.replace("https://", "")
        val prefix = "${cloudUrl.length}<HASH_KEY_SUFFIX>"
        val hashedCloudUrl = Utils.getHashMD5String(cloudUrl)
        // Three colon-separated fields (URL digest, epoch time, token); fillData expects the same
        // three-field layout in the decrypted response header.
        val strHash = "$hashedCloudUrl:${Utils.getCurrentUTCEpocTime()}:${mUserToken}"
        val hash = Utils.encryptBlowfish(strHash, prefix)
        return hash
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
     * Succeeds only when responseCode reads "200" in any case; a body that is not JSON, or has no
     * responseCode, gives false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val jsonObj = JSONObject(response)
            val strResponse = jsonObj.getString("responseCode")
            return strResponse.equals("200", ignoreCase = true)

        } catch (e1: JSONException) {
            e1.printStackTrace()
        }

        return false
    }

    /**
     * Takes responseMsg as a new base URL and appends the original path; a missing key or a
     * non-JSON body leaves the URL unchanged.
     */
    override fun updateRedirectionUrl() {
        try {
            val jsonString = client.response
            val jsonObject = JSONObject(jsonString)
            if (jsonObject.has("responseMsg")) {
                val redirectionURL = jsonObject.getString("responseMsg")
                val strCompleteUrl = redirectionURL + String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategories", _deviceID)
                _client.url = strCompleteUrl;
            }
        } catch (e: JSONException) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns date2 minus date1, truncated to whole units: 150000 ms in MINUTES gives 2, and a
     * negative value if date2 is earlier.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override fun fillData(responsedata: String) {

        // Trims from both ends every character at or below a space. For "  {..}\n", st stops at 2
        // and len backs off the newline; an all-blank body leaves st past len and gives empty
        // text.
        var len = responsedata.length - 1
        var st = 0
        var startFound = false
        while (st <= len) {

            var isBlank: Boolean

            isBlank = responsedata[if (startFound) len else st] <= ' '
            if (!startFound) {
                if (!isBlank) {

                    startFound = true
                } else {

                    st++
                }
            } else {
                if (!isBlank)
                    break

                len--
            }
        }

        val text = responsedata.subSequence(st, len + 1) as String

        // Digest of the trimmed body, compared below with the first field of the decrypted header.
        val srtMD5 = Utils.getHashMD5String(text)


        val currDate = Utils.getCurrentUTCEpocTime()
        val df = Date(currDate)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val strCurrDate = sdf.format(df)

        // The decryption key is the response's content-length header plus the same suffix the
        // request hash uses.
        val strConnUrl = _client.connection.getHeaderField("hash")
        val strConnUrlKey = _client.connection.getHeaderField("content-length")+"<HASH_KEY_SUFFIX>"
        val hashString = Utils.convertBlowFishToBaseString(strConnUrl, strConnUrlKey)

        var md5hash: String? = ""

        var userHash: String? = ""
        var ccdate: Long = 0
        var usertoken: String? = ""

        if (hashString != null && !hashString.isEmpty()) {
            // The split drops trailing empty parts, and all three fields are taken only when
            // exactly three remain; otherwise the defaults above stay and are compared as they
            // are.
            val hashValue = hashString.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

            if (hashValue.size == 3) {

                md5hash = hashValue[0]
                // A non-numeric time field throws NumberFormatException here, outside any try, so
                // it leaves fillData.
                ccdate = java.lang.Long.parseLong(hashValue[1])
                usertoken = hashValue[2]
            }
        }

        val currentDate = Date()

        // Date(ccdate) reads the header time as epoch milliseconds.
        val diffInMinutes = getDateDiff(Date(ccdate), currentDate, TimeUnit.MINUTES)

        // The token comparison ignores case, but the body digest below must match exactly. If
        // either fails, no response is built and the earlier value of fetchMultiCategoryResponse
        // remains.
        var isDataValidated = usertoken.equals(mUserToken, ignoreCase = true)

        isDataValidated = isDataValidated && md5hash!!.equals(srtMD5)

        if (isDataValidated) {

            fetchMultiCategoryResponse = FetchMultiCategoriesResponse()
            try {
                val json = JSONObject(responsedata)

                // isSuccess depends on responseCode only; categories are still parsed when it is
                // not "200".
                fetchMultiCategoryResponse!!.isSuccess = json.getString("responseCode").equals("200", ignoreCase = true)

                if (json.has("categories")) {
                    val array = json.getJSONArray("categories")
                    val categoryList:ArrayList<UserCategoryVO> = ArrayList()
                    for (i in 0..array.length() - 1) {
                        val catObj = array.getJSONObject(i)
                        val categoryVO = UserCategoryVO()
                        // A missing or empty id becomes 0. A non-numeric id throws to the outer
                        // catch, which stops the loop, so categoryObjList is never set.
                        val categoryId = if (catObj.has("id") && catObj.getString("id") != null && catObj.getString("id").isNotEmpty()) Integer.parseInt(catObj.getString("id")) else 0
                        categoryVO.categoryId = categoryId.toLong()
                        if (catObj.has("name")) {
                            val strCategoryName = catObj.getString("name")
                            categoryVO.setCategoryName(strCategoryName)
                        }
                        try {

                            // bookCount overrides numberOfBooks when present, and collections are
                            // added: numberOfBooks 5, bookCount 7, collectionCount 2 gives 9. Any
                            // bad number here resets the total to 0 without stopping the loop.
                            var eBooks = if (catObj.has("numberOfBooks") && catObj.getString("numberOfBooks") != null && catObj.getString("numberOfBooks").isNotEmpty()) Integer.parseInt(catObj.getString("numberOfBooks")) else 0
                            eBooks = if (catObj.has("bookCount") && catObj.getString("bookCount") != null && catObj.getString("bookCount").isNotEmpty()) Integer.parseInt(catObj.getString("bookCount")) else eBooks
                            val collections = if (catObj.has("collectionCount") && catObj.getString("collectionCount") != null && catObj.getString("collectionCount").isNotEmpty()) Integer.parseInt(catObj.getString("collectionCount")) else 0
                            categoryVO.numberOfBooks = (eBooks + collections).toLong()
                        } catch (e: NumberFormatException) {
                            categoryVO.numberOfBooks = 0
                        }

                        // The image URL sits inside the nested metadata object, not on the
                        // category itself.
                        if (catObj.has(BOOKLST_META_DETA)) {

                            val array = catObj.getJSONObject(BOOKLST_META_DETA)
                            if (array.has(CATEGORY_IMAGE)) {
                                val categoryImg = array.getString(CATEGORY_IMAGE)
                                categoryVO.categoryImage = categoryImg
                            }
                        }
                        categoryList.add(categoryVO)
                    }
                    // The list is attached only after every category has parsed.
                    fetchMultiCategoryResponse!!.categoryObjList = categoryList
                }

            } catch (exception: Exception) {
            }
        }
    }

    override fun getData(): IServiceResponse? {
        return fetchMultiCategoryResponse
    }

    /**
     * The three known transport error names map to codes 1001, 1002 and 1003 under
     * "connectionerror"; any other text is treated as a JSON error body.
     */
    override fun fillError(errordata: String) {
        fetchMultiCategoryResponse = FetchMultiCategoriesResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {

            fetchMultiCategoryResponse!!.isSuccess = false

            val map = HashMap<String, Int>()
            map.put("connectionerror", 1001)

            fetchMultiCategoryResponse!!.errorMessage = ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), map)

        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {

            fetchMultiCategoryResponse!!.isSuccess = false

            val map = HashMap<String, Int>()
            map.put("connectionerror", 1002)

            fetchMultiCategoryResponse!!.errorMessage = ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), map)

        } else if (errordata.equals("Exception", ignoreCase = true)) {

            fetchMultiCategoryResponse!!.isSuccess = false

            val map = HashMap<String, Int>()
            map.put("connectionerror", 1003)

            fetchMultiCategoryResponse!!.errorMessage = ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), map)
        } else {
            try {
                try {
                    val jsonObj = JSONObject(errordata)
                    fetchMultiCategoryResponse!!.isSuccess = false

                    // Returns null when invalidFields is absent, which leaves errorMessage null.
                    val map = getExeptionFromRespose(jsonObj)
                    fetchMultiCategoryResponse!!.errorMessage = map
                } catch (e: JSONException) {
                    // A non-JSON error body still marks the response as failed, but attaches no
                    // error message.
                    fetchMultiCategoryResponse!!.isSuccess = false

                }

            } catch (e: Exception) {

            }

        }
    }

    /**
     * Builds the exception from the numeric responseCode, an optional responseMsg and the
     * invalidFields map. Any failure, such as a missing field or a wrong type, returns null.
     */
    private fun getExeptionFromRespose(json: JSONObject): ServiceException? {
        var excep: ServiceException? = null
        try {
            val map = ServiceUtility.jsontoMap(json.getJSONObject("invalidFields")) as HashMap<String, Int>
            excep = ServiceException(json.getInt("responseCode"), if (json.has("responseMsg")) json.getString("responseMsg") else "", getRequestType(), map)
            return excep
        } catch (exp: Exception) {

            return excep
        }

    }

    /**
     * Reports that this request does not follow redirects, whatever updateRedirectionUrl would
     * set.
     */
    override fun canRedirect(): Boolean {
        return false
    }

    inner class BookCategory {
        // category name for the book
        var categoryName: String? = null
        // number of books in the particular category
        var numberOfBooks: String? = null
    }
}
