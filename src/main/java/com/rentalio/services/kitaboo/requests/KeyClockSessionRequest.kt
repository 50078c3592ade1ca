/*
 * Builds and interprets the POST request that opens a mobile session for a user token and client
 * ID. The constructor picks the endpoint URL from build resource flags, sets up the NewRestClient
 * with its headers and passes the device ID to a shared-preference helper. After the call, the
 * caller uses isRequestSuccessful to check the body, then fillData on success or fillError on
 * failure; getData returns the KeyClockSessionResponse that either one built. Parsing a successful
 * body also writes the returned token and client ID into global fields on Constants, so later
 * requests can read them.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.services.R
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.KeyClockSessionResponse
import com.rentalio.services.utility.ServiceUtility

import constants.ServiceConstants

import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor parameters are only read in init; only userToken is kept afterwards, in
 * mUserToken.
 */
class KeyClockSessionRequest
    (context: Context, deviceID: String, clientID: String, userToken: String, loginType: String) : IServiceRequest {
    // Assigned once in init, so getClient always returns a client with the headers already added.
    private val mClient: NewRestClient
    private var DEVIC_ID: String = ""
    private var url: String = ""

    // Stays null until fillData or fillError runs; each of those calls replaces it with a new
    // response object.
    private var mResponseObj: KeyClockSessionResponse? = null
    private var mUserToken: String = ""

    // Encrypts the URL hash, the current UTC time and the user token with a key derived from the URL length.
    private fun getMd5Header(url: String): String {
        var strUrl = url
        strUrl = strUrl.replace("https://", "", ignoreCase = false)
        var strLength = strUrl.length.toString()
        strLength += "YOUR_KEY_SUFFIX"

        var nonce = Utils.getHashMD5String(strUrl)
        // The plaintext has the form hash:epochTime:token; because it includes the current time,
        // the result changes from call to call.
        nonce += ":" + Utils.getCurrentUTCEpocTime() + ":" + mUserToken
        nonce = Utils.encryptBlowfish(nonce, strLength)


        return nonce
    }

    override fun getClient(): NewRestClient = mClient

    override fun getRequestType(): Constants.SERVICETYPES = Constants.SERVICETYPES.KEY_CLOCK_SESSION_LOGIN

    override fun getRequestMethod(): RequestMethod = RequestMethod.POST

    // Returns true only when the body is JSON and its responseCode string equals "200"; a body
    // that isn't JSON or has no responseCode gives false.
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val obj = JSONObject(response)
            return obj.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return false
    }

    // Applies the same "200" test as isRequestSuccessful, and builds the UserVO only when that
    // test passes. If parsing throws, mResponseObj keeps only the fields that were set before the
    // exception.
    override fun fillData(data: String) {

        mResponseObj = KeyClockSessionResponse()
        try {
            val obj = JSONObject(data)
            mResponseObj!!.isSuccess =
                obj.getString("responseCode").equals("200", ignoreCase = true)
            if (mResponseObj!!.isSuccess) {
                mResponseObj!!.setUserVO(getUserVoFromResponse(obj))
            }
        } catch (E: Exception) {
        }

    }

    // Subtracts date1 from date2, so the result is negative when date2 is earlier; convert
    // truncates, so 90,000 ms converted to MINUTES gives 1.
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override fun getData(): IServiceResponse? {
        return mResponseObj
    }

    // errordata is either an exception name, compared case-insensitively, or a JSON error body.
    // Each known name is given its own code under "connectionerror": ConnectTimeoutException gives
    // 1001, SocketTimeoutException gives 1002 and Exception gives 1003.
    override fun fillError(errordata: String) {

        mResponseObj = KeyClockSessionResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            mResponseObj!!.isSuccess = false
            val invalidField = HashMap<String, Int>()
            invalidField["connectionerror"] = 1001
            mResponseObj!!.setErrorMessage(
                ServiceException(
                    1,
                    "SERVER_CONNECTIONEXCEPTION",
                    requestType,
                    invalidField
                )
            )
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            mResponseObj!!.isSuccess = false
            val invalidField = HashMap<String, Int>()
            invalidField["connectionerror"] = 1002
            mResponseObj!!.setErrorMessage(
                ServiceException(
                    1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    requestType,
                    invalidField
                )
            )
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            mResponseObj!!.isSuccess = false
            val invalidField = HashMap<String, Int>()
            invalidField["connectionerror"] = 1003
            mResponseObj!!.setErrorMessage(
                ServiceException(
                    1,
                    "SERVER_UNKNOWNEXCEPTION",
                    requestType,
                    invalidField
                )
            )
        } else {
            // If the text matches none of the names and is not valid JSON, the exception is
            // swallowed and the response is left without isSuccess or an error message being set
            // here.
            try {
                val obj = JSONObject(errordata)

                mResponseObj!!.isSuccess = false
                mResponseObj!!.setErrorMessage(getExeptionFromRespose(obj))
            } catch (e: Exception) {
            }

        }
    }

    // Every key is optional, and a missing one leaves that UserVO field unchanged. A JSONException
    // part-way through returns a partly filled UserVO. userToken and clientID are also stored in
    // Constants, as a side effect that lasts beyond this request.
    private fun getUserVoFromResponse(tmpobj: JSONObject): UserVO {
        val userVO = UserVO()
        try {
            if (tmpobj.has("userToken")) {
                Constants.CUSTOME_URL_TOKEN = tmpobj.getString("userToken")
                userVO.token = Constants.CUSTOME_URL_TOKEN
            }
            if (tmpobj.has("clientID")) {
                Constants.CUSTOME_CLIENT_ID = tmpobj.getString("clientID")
                userVO.clientID = Constants.CUSTOME_CLIENT_ID
            }
            if (tmpobj.has("subscriptionPresent")) {
                userVO.isUserSubscriptionStatus = tmpobj.getBoolean("subscriptionPresent")
            }

            if (tmpobj.has("user")) {
                val jsonObject = tmpobj.getJSONObject("user")
                if (jsonObject.has("id")) {
                    userVO.userID = jsonObject.getLong("id")
                }


                if (jsonObject.has("clientUserType")) {
                    userVO.clientUserType = jsonObject.getString("clientUserType")
                }


                if (jsonObject.has("firstName")) {
                    userVO.firstName = jsonObject.getString("firstName")
                }

                if (jsonObject.has("lastName")) {
                    userVO.lastName = jsonObject.getString("lastName")
                }

                if (jsonObject.has("userName")) {
                    userVO.userName = jsonObject.getString("userName")
                }

                if (jsonObject.has("email")) {
                    userVO.eMail = jsonObject.getString("email")
                }

                // Each role overwrites roleID and roleName, so the values come from the last entry
                // in the array that has those keys. An entry that is not a JSONObject throws
                // ClassCastException, which this catch doesn't handle, so it reaches the catch in
                // fillData.
                if (jsonObject.has("roles")) {
                    val jsonArray = jsonObject.getJSONArray("roles")
                    val count = jsonArray.length()
                    var i = 0
                    while (i < count) {
                        val roles = jsonArray.get(i) as JSONObject
                        if (roles.has("id")) {
                            userVO.roleID = roles.getString("id")
                        }
                        if (roles.has("name")) {
                            userVO.roleName = roles.getString("name")
                        }

                        roles.has("desc")

                        i++
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return userVO
    }

    // Needs an invalidFields object and an integer responseCode, and returns null if either is
    // missing, so fillError then stores a null error message. responseMsg and userToken default to
    // "".
    private fun getExeptionFromRespose(json: JSONObject): ServiceException? {
        try {
            val error = json.getJSONObject("invalidFields")
            val invalidField = ServiceUtility.jsontoMap(error) as HashMap<String, Int>


            return ServiceException(
                json.getInt("responseCode"),
                if (json.has("responseMsg")) json.getString("responseMsg") else "",
                requestType,
                if (json.has("userToken")) json.getString("userToken") else "",
                invalidField
            )
        } catch (e: Exception) {
            return null
        }
    }

    // Redirects are never followed, so updateRedirectionUrl below is never needed and does
    // nothing.
    override fun canRedirect(): Boolean {
        return false
    }

    override fun updateRedirectionUrl() {

    }

    // The URL is chosen in this order of checks: the NFHS flag first (where loginType "nfhs"
    // selects the V5 path), then the staging flag, then the EU flag. In every case the clientID is
    // substituted for %1$s.
    init {
        url =
            if (context.resources.getBoolean(R.bool.is_NFHS_client)) {
                if (loginType == "nfhs") {
                    String.format(
                        "https://microservices.ebook-platform.example/v1/micro-genericadapter/mobileSession/V5?clientID=%1\$s",
                        clientID
                    )
                } else {
                    String.format(
                        "https://microservices.ebook-platform.example/v1/micro-genericadapter/mobileSession?clientID=%1\$s",
                        clientID
                    )
                }
            } else {
                if (context.resources.getBoolean(com.rentalio.userlib.R.bool.is_staging_build)) {
                    String.format(
                        "https://stag-dev.ebook-platform.example/v1/sprint/micro-genericadapter/mobileSession?clientID=%1\$s",
                        clientID
                    )
                } else {
                    if (context.resources.getBoolean(com.rentalio.userlib.R.bool.is_eu_point_url)) {
                        String.format(
                            ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "https://microservices-eu.ebook-platform.example/v1/micro-genericadapter/mobileSession?clientID=%1\$s",
                            clientID
                        )
                    } else {
                        String.format(
                            ServiceConstants.SERVICE_SERVER_ROOT_MICROSERVICE + "https://microservices.ebook-platform.example/v1/micro-genericadapter/mobileSession?clientID=%1\$s",
                            clientID
                        )
                    }
                }
            }


        // The client is created only after the URL has been chosen, because the URL is passed in
        // at construction.
        mClient = NewRestClient(url, context)
        mClient.addHeader("Content-Type", "application/json")
        mClient.addHeader("redirectUri", "https://reader.client-association.example?version=v1")
        // The userToken goes in this custom header and not in the JSON body.
        mClient.addHeader("keyClockSessionToken", userToken)
        mClient.addHeader("Accept", "application/json")
        mClient.addHeader("User-Agent", System.getProperty("http.agent"))
        // The uuid header is sent only when the active_manage_session flag is set.
        if (context.resources.getBoolean(R.bool.active_manage_session))
            mClient.addHeader("uuid", deviceID)

        mUserToken = userToken
        // The device ID is passed to the preference helper under "UUIDManageDevice" and
        // "Login_UUID" whether or not the uuid header was sent.
        Utils.insertSharedPrefernceStringValues(
            context,
            "UUIDManageDevice",
            "Login_UUID",
            deviceID
        )
    }
}
