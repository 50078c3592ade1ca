/*
 * Builds an authenticated GET request for a user's book list and checks the server's reply before
 * exposing it. The constructor sets the URL with the device ID, then adds token, JSON and paging
 * headers, plus a "hash" header: the URL's MD5, the current UTC epoch time and the user token,
 * Blowfish-encrypted with a key derived from the URL length. After the client runs the request,
 * fillData or fillError builds the response object that getData returns. getData returns null
 * before either runs, and also when fillData rejects the reply.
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
import com.rentalio.services.kitaboo.response.RecentlyViewdMoreInfoBookListResponse
import com.rentalio.services.utility.ServiceUtility

import constants.ServiceConstants

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class RecentlyViewdMoreInfoBookListRequest(
    private val mContext: Context,
    userToken: String,
    private val mDeviceID: String
) : IServiceRequest {

    private var responseObj: RecentlyViewdMoreInfoBookListResponse? = null
    /**
     * The URL is the server root plus a path with mDeviceID placed into the %1$s slot.
     */
    private val restClient: NewRestClient = NewRestClient(
        ServiceConstants.SERVICE_SERVER_ROOT + "services/api/reader/user/%1\$s/ANDROID/smoreInfoViewList".format(
            mDeviceID,
            "ANDROID"
        ), mContext
    )


    /**
     * Kept so fillData can compare it with the token the server sends back inside its own hash
     * header.
     */
    private var mUserToken: String = ""

    private fun getMd5Header(url: String): String {
        val newUrl = url.replace("https://", "")
        val token = "${newUrl.length}" + HASH_KEY_SUFFIX


        val data = Utils.encryptBlowfish(Utils.getHashMD5String(newUrl) + ":" +
                Utils.getCurrentUTCEpocTime() + ":" + this.mUserToken, token)

        return data;
    }

    init {

        // The token must be stored before getMd5Header runs below, because the hash embeds
        // mUserToken.
        this.mUserToken = userToken
        restClient.addHeader("usertoken", userToken)

        restClient.addHeader(
            "Content-Type",
            "application/json"
        )
        restClient.addHeader("Accept", "application/json")

        // These paging headers ask for items 1 through 1000.
        restClient.addHeader("startIndex", "1")
        restClient.addHeader("endIndex", "1000")
        // This rebuilds exactly the URL given to restClient, so the hash matches the address
        // actually requested.
        val rerwg= (ServiceConstants.SERVICE_SERVER_ROOT + "services/api/reader/user/%1\$s/ANDROID/smoreInfoViewList".format(mDeviceID,
            "ANDROID"))
        restClient.addHeader("hash", getMd5Header(rerwg))

    }

    override fun getClient(): NewRestClient {
        return restClient
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST
    }

    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.GET
    }

    /**
     * Success needs the body's responseCode to equal "200"; a body that is not JSON or lacks that
     * key returns false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val jobj = JSONObject(response)
            return jobj.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }

    }

    /**
     * When the reply has responseMsg, its value is used as a new server root and the same device
     * path is appended to it.
     */
    override fun updateRedirectionUrl() {
        try {
            val jobj = JSONObject(client.response)
            if (jobj.has("responseMsg")) {

                val mUrl = jobj.getString("responseMsg")

                restClient.setUrl(
                    mUrl + "services/api/reader/user/%1\$s/ANDROID/smoreInfoViewList".format(
                        mDeviceID,
                        "ANDROID"
                    )
                )

            }

        }  catch (e: JSONException) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace()
            }

        }

    }

    override fun canRedirect(): Boolean {
        return false
    }

    /**
     * The server signs its reply the same way getMd5Header signs the request: its "hash" header is
     * decrypted with the response content-length plus the suffix as key. The response object is
     * created only when the echoed token matches mUserToken (ignoring case) and the echoed MD5
     * matches the MD5 of the trimmed body; otherwise responseObj keeps its previous value.
     */
    override fun fillData(response: String) {
        val hashmd5 = Utils.getHashMD5String(response.trim { it <= ' ' })
        var past: Long = 0L
        val now: Long
        now = Utils.getCurrentUTCEpocTime().toLong()

        val date = Date(now)
        val sdf: SimpleDateFormat
        sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        sdf.format(date)
        var decmsg: String? = ""
        val token = client.connection.getHeaderField("content-length") + HASH_KEY_SUFFIX
        decmsg =
            Utils.convertBlowFishToBaseString(restClient.connection.getHeaderField("hash"), token)
        var md5: String? = ""
        var epochtime: String? = ""
        var userToken: String? = ""


        // The decrypted "hash" header holds md5:epochTime:userToken
        if (decmsg != null && decmsg.length != 0) {
            // The message must split into exactly three parts; "abc:123:tok" gives md5 "abc", past
            // 123 and token "tok". With any other count, userToken stays "" and md5 stays "", so
            // the check below can pass only if mUserToken is empty and the body's MD5 is empty.
            val msg = decmsg.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (msg.size == 3) {
                md5 = decmsg.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]

                epochtime = decmsg.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[1]
                past = java.lang.Long.parseLong(epochtime)
                userToken = decmsg.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[2]
            }
        }
        val future = Date()

        getDateDiff(Date(past), future, TimeUnit.MINUTES)

        // userToken is never null here, because it starts as "" and split yields non-null strings.
        if (userToken!!.equals(mUserToken, ignoreCase = true) &&
            hashmd5 == md5) {

            responseObj = RecentlyViewdMoreInfoBookListResponse()

            try {
                val jobj = JSONObject(response)

                responseObj!!.setSuccess(jobj.getString("responseCode").equals("200", ignoreCase = true))
                responseObj!!.setSuccess(true)


                // The whole JSON body is kept as a string, for the response object to read.
                responseObj!!.setmBookResponse(jobj.toString())


            } catch (ex: Exception) {
            }

        }

    }

    /**
     * Returns date2 minus date1 in the given unit, truncated; for example, 90,000 ms in MINUTES
     * gives 1. The result is negative when date1 is later.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val difference = date2.time - date1.time
        return timeUnit.convert(difference, TimeUnit.MILLISECONDS)
    }

    override fun getData(): IServiceResponse? {
        return responseObj
    }

    /**
     * Three exception names map to codes 1001, 1002 and 1003, each recorded under a
     * "connectionerror" field. Any other text is parsed as a JSON error body. If that parse fails,
     * responseObj still exists, but neither success nor the error is set.
     */
    override fun fillError(errordata: String) {

        responseObj = RecentlyViewdMoreInfoBookListResponse()

        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            responseObj!!.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1001
            responseObj!!.setErrorMessage(
                ServiceException(
                    1001,
                    "SERVER_CONNECTIONEXCEPTION",
                    requestType, invalidFields
                )
            )
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            responseObj!!.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1002
            responseObj!!.setErrorMessage(
                ServiceException(
                    1002,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", requestType, invalidFields
                )
            )
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            responseObj!!.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1003
            responseObj!!.setErrorMessage(
                ServiceException(
                    1003,
                    "SERVER_UNKNOWNEXCEPTION", requestType, invalidFields
                )
            )
        } else {
            try {
                val jobj = JSONObject(errordata)
                responseObj!!.setSuccess(false)
                responseObj!!.setErrorMessage(getExeptionFromRespose(jobj))
            } catch (ex: Exception) {
            }

        }
    }

    /**
     * Uses responseCode as the code, responseMsg or "" as the message, and invalidFields when
     * present. It returns null if responseCode is missing or not an integer.
     */
    private fun getExeptionFromRespose(jobj: JSONObject): ServiceException? {
        try {
            var invalidFields: HashMap<String, Int>? = null
            if (jobj.has("invalidFields")) {
                invalidFields = ServiceUtility.jsontoMap(jobj.getJSONObject("invalidFields")) as HashMap<String, Int>
            }
            return ServiceException(
                jobj.getInt("responseCode"),
                if (jobj
                        .has("responseMsg")
                ) jobj.getString("responseMsg") else "", requestType, invalidFields
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    companion object {
        // Appended to a length value to form the Blowfish key of the "hash" header
        private const val HASH_KEY_SUFFIX = "YOUR_HASH_KEY_SUFFIX"
    }

}
