/*
 * Builds and reads a mobile-session login request. The constructor picks an endpoint and headers
 * from the first matching client flag in the app resources and sets up a NewRestClient, which the
 * service layer gets through getClient and sends as a POST. After the call, fillData turns a
 * success body into a MobileSessionResponse that carries a UserVO. fillError turns a timeout label
 * or an error JSON body into a failed response with a ServiceException, and getData returns
 * whichever of the two ran last. Parsing a user also writes the token and client ID into shared
 * Constants fields, so they are visible across the process.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.R
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.MobileSessionResponse
import com.rentalio.services.utility.ServiceUtility

import constants.ServiceConstants

import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * deviceID and clientID reach the URL only in the final default branch, and deviceID is also sent
 * as a header in one branch. userToken is always stored and sent, either in the body or as a
 * header.
 */
class MobileSessionRequest ( context : Context, deviceID: String, clientID: String, userToken : String) : IServiceRequest
{

    // Every init branch assigns this exactly once, which is what lets it be a val.
    private val mClient: NewRestClient
    // Stays null until fillData or fillError runs, so getData returns null before either call.
    private var mResponseObj: MobileSessionResponse? = null
    // Set from the constructor token in every branch and read by getMd5Header when it builds the
    // encrypted value.
    private var mUserToken: String? = ""

    init {
        // The resource flags are tested in a fixed order and the first true one wins, so if two
        // flags are set, the earlier branch takes precedence.
        val isGibbsSmith = context.getResources().getBoolean(R.bool.is_GibbsSmith_client)

        if (isGibbsSmith)
        {
            var request = "https://microservices.bookhub.example/v1/sso-partner/bookhub/mobileSession?clientID=R2liYnNBZGFwdGVy"
            mClient = NewRestClient(request, context)
            mClient.addHeader("Content-Type","text/plain")
            // Unlike the other branches, this one sends the token as the body under an empty key
            // instead of as a header, and sends no Accept header.
            mClient.addBody("",userToken)
            mUserToken = userToken
        }
        else if(context.getResources().getBoolean(R.bool.is_sonivy_client)) {
            var request = "https://microservices.bookhub.example/v1/micro-genericadapter/mobileSession?clientID=U09OSVZZQWRhcHRlcg=="
            mClient = NewRestClient(request, context)
            mClient.addHeader("Content-Type","text/plain")
            mClient.addHeader("Accept","application/json")
            mClient.addHeader("keyClockSessionToken",userToken)
            mUserToken = userToken
        }
        else if(context.getResources().getBoolean(R.bool.is_Anubis_Client))
        {
            var request = "https://microservices.bookhub-eu.example/v1/micro-genericadapter/mobileSession?clientID=YW51YmlzQWRhcHRlcg=="
            mClient = NewRestClient(request, context)
            mClient.addHeader("Content-Type","application/json")
            mClient.addHeader("Accept","application/json");
            mClient.addHeader("keyClockSessionToken",userToken)
            mUserToken = userToken
        }
        else if(context.getResources().getBoolean(R.bool.is_IFSTA_client))
        {
            // This branch uses the V2 path and adds a uuid header holding the device ID.
            var request = "https://microservices.bookhub.example/v1/micro-genericadapter/mobileSession/V2?clientID=SUZTVEFBZGFwdGVy"
            mClient = NewRestClient(request, context)
            mClient.addHeader("Content-Type","application/json")
            mClient.addHeader("Accept","application/json")
            mClient.addHeader("keyClockSessionToken",userToken)
            mClient.addHeader("uuid",deviceID)
            mUserToken = userToken
        }

        else if(context.getResources().getBoolean(R.bool.is_KOIS))
        {
            var request = "https://microservices.bookhub.example/v1/micro-genericadapter/mobileSession?clientID=RU5URVIxNDIw"
            mClient = NewRestClient(request, context)
            mClient.addHeader("Content-Type","application/json")
            mClient.addHeader("Accept","application/json");
            mClient.addHeader("keyClockSessionToken",userToken)
            mUserToken = userToken
        }
        else if(context.getResources().getBoolean(R.bool.is_Brainspring_client)) {
            var request = "https://microservices.bookhub.example/v1/micro-genericadapter/mobileSession?clientID=QnJhaW5zcHJpbmdBZGFwdGVy"
            mClient = NewRestClient(request, context)
            mClient.addHeader("Content-Type", "application/json")
            mClient.addHeader("Accept", "application/json");
            mClient.addHeader("keyClockSessionToken",userToken)
            mUserToken = userToken
        }
        else
        {
            // format applies to the literal before it is appended to the root, and its positional
            // slots take deviceID then clientID. For example, "d1" and "c9" give
            // "…user/d1/ANDROID/mobileSession?clientID=c9".
            var request = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/reader/user/%1\$s/ANDROID/mobileSession?clientID=%2\$s"
                    .format(deviceID,clientID)
            mClient = NewRestClient(request, context)
            mClient.addHeader("Content-Type", "application/json")
            mClient.addHeader("Accept", "application/json");
            mClient.addHeader("keyClockSessionToken",userToken)
            mUserToken = userToken
        }
    }


    // Blowfish-encrypted "md5(url without scheme):utc epoch:user token", keyed by the stripped url length plus a fixed suffix
    private fun getMd5Header(url: String): String {
        // The key is the length of the URL without its scheme followed by a fixed suffix. A
        // 40-character stripped URL gives a key that starts with "40", so the key changes whenever
        // the URL length changes.
        val endLogic = url.replace("https://", "")
        val end = endLogic.length.toString() + "<BLOWFISH_KEY_SUFFIX>"

        // The plain text joins three fields with colons: the MD5 of the stripped URL, the current
        // UTC epoch time and the stored user token.
        val handlesPermission = Utils.getHashMD5String(endLogic) + ":" +
                Utils.getCurrentUTCEpocTime() + ":" + mUserToken

        val showResult = Utils.encryptBlowfish(handlesPermission, end)
        val alertType = showResult
        return alertType
    }

    override fun getClient(): NewRestClient {

        return mClient
    }

    override fun getRequestType(): Constants.SERVICETYPES? {
        return Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN

    }

    override fun getRequestMethod(): RequestMethod? {
        return RequestMethod.POST
    }

    // Success depends only on responseCode equalling "200", ignoring case. org.json's getString
    // turns a numeric 200 into "200", and a body that is not JSON or has no responseCode gives
    // false.
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val responsObj = JSONObject(response)
            return responsObj.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }

    }


    // The response object is replaced before parsing. Any exception is swallowed, which leaves
    // that fresh object with only the fields set before the failure, and without a UserVO.
    override fun fillData(data: String) {
        mResponseObj = MobileSessionResponse()
        try {
            val obj = JSONObject(data)
            mResponseObj!!.setSuccess(obj.getString("responseCode").equals("200", ignoreCase = true))
            if (mResponseObj!!.isSuccess) {
                mResponseObj!!.setUserVO(getUserVoFromResponse(obj))
            }
        } catch (e: Exception) {
        }

    }

    // Keys that are missing leave the matching UserVO fields unset. A JSONException stops parsing
    // partway, but the partly filled vo is still returned.
    private fun getUserVoFromResponse(tmpobj: JSONObject): UserVO {
        val vo = UserVO()
        try {
            if (tmpobj.has("userToken")) {
                // This writes the shared Constants field before copying it into vo, so every
                // reader of Constants sees the new token even if later parsing fails.
                Constants.CUSTOME_URL_TOKEN = tmpobj.getString("userToken")
                vo.setToken(Constants.CUSTOME_URL_TOKEN)
            }

            if (tmpobj.has("clientID")) {
                Constants.CUSTOME_CLIENT_ID = tmpobj.getString("clientID")
                vo.setClientID(Constants.CUSTOME_CLIENT_ID)
            }
            if (tmpobj.has("user")) {
                val userobj = tmpobj.getJSONObject("user")
                if (userobj.has("id"))
                    vo.setUserID(userobj.getLong("id"))
                if (userobj.has("clientUserType"))
                    vo.setClientUserType(userobj.getString("clientUserType"))
                if (userobj.has("profilePicURL"))
                    vo.setProfilePic(userobj.getString("profilePicURL"))
                if (userobj.has("firstName"))
                    vo.setFirstName(userobj.getString("firstName"))
                if (userobj.has("lastName"))
                    vo.setLastName(userobj.getString("lastName"))
                if (userobj.has("userName"))
                    vo.setUserName(userobj.getString("userName"))
                if (userobj.has("email"))
                    vo.setEMail(userobj.getString("email"))
                if (userobj.has("roles")) {
                    val roles = userobj.getJSONArray("roles")


                    val i = roles.length()

                    // Each role overwrites the role ID and name, so the last role that has them
                    // wins: roles [{id:1,name:a},{id:2,name:b}] leave 2 and b. An element that is
                    // not an object throws ClassCastException, which this catch does not handle,
                    // so it reaches fillData's catch.
                    for (rolesj in 0..i - 1) {
                        val tmpRole = roles[rolesj] as JSONObject
                        if (tmpRole.has("id"))
                            vo.setRoleID(tmpRole.getString("id"))
                        if (tmpRole.has("name"))
                            vo.setRoleName(tmpRole.getString("name"))
                        tmpRole.has("desc")
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return vo
    }


    // The result is date2 minus date1, converted with truncation. For example, 90,000 ms in
    // MINUTES gives 1, and the result is negative when date2 is earlier.
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }


    override fun getData(): IServiceResponse? {
        return mResponseObj
    }

    // The three literal labels are matched ignoring case and become codes 1001, 1002 and 1003
    // under the key "connectionerror". Any other text is treated as a JSON error body.
    override fun fillError(errordata: String) {

        mResponseObj = MobileSessionResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val map1 = HashMap<String, Int>()
            map1["connectionerror"] = 1001
            mResponseObj!!.setErrorMessage(ServiceException(
                    1,
                    "SERVER_CONNECTIONEXCEPTION",
                    requestType,
                    map1
            )
            )

        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val map2 = HashMap<String, Int>()
            map2["connectionerror"] = 1002
            mResponseObj!!.setErrorMessage(ServiceException(
                    1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    requestType,
                    map2
            )
            )

        } else if (errordata.equals("Exception", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val map3 = HashMap<String, Int>()
            map3["connectionerror"] = 1003
            mResponseObj!!.setErrorMessage(ServiceException(
                    1,
                    "SERVER_UNKNOWNEXCEPTION",
                    requestType,
                    map3
            )
            )

        } else
            try {
                // If the text is not JSON, the exception is swallowed and the new response keeps
                // neither a success flag nor an error set here.
                val tempobj = JSONObject(errordata)
                mResponseObj!!.setSuccess(false)
                mResponseObj!!.setErrorMessage(getExeptionFromRespose(tempobj))
            } catch (e: Exception) {

            }

    }

    // Returns null on any failure, for example when responseMsg is missing, an "Error code"
    // message has no colon, or invalidFields is absent in the other case.
    private fun getExeptionFromRespose(json: JSONObject?): ServiceException? {

        try {
            val err = json!!.get("responseMsg").toString()
            println("fields" + err)

            var errorMap = HashMap<String, Int>();
            // "Error code: 42" splits into "Error code" and " 42", which becomes the key "Error
            // code" with value 42. Only the first two parts are used, and a non-numeric code
            // throws, which gives null.
            if (err.contains("Error code"))
            {
                // message has the form "<key>:<numeric code>"
                errorMap.put(err.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()[0],
                        err.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()[1].trim({ it <= ' ' }).toInt())
            }
            else
            {
                // The invalidFields object is required here, and the cast to a map of Int is
                // unchecked.
                errorMap = ServiceUtility.jsontoMap(json.getJSONObject("invalidFields")) as HashMap<String, Int>
            }


            // responseCode is read with getInt, so a value that cannot be read as an int throws
            // and the method returns null.
            return if (json.has("userToken"))
                ServiceException(
                        json.getInt("responseCode"),
                        if (json.has("responseMsg")) json.getString("userToken") else "",
                        requestType,
                        errorMap)
            else
                ServiceException(
                        json.getInt("responseCode"),
                        if (json.has("responseMsg")) json.getString("responseMsg") else "",
                        requestType,
                        errorMap
                )
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }

    }


    // Redirects are never followed, and updateRedirectionUrl does nothing to match.
    override fun canRedirect(): Boolean {
        return false
    }


    override fun updateRedirectionUrl() {

    }


}
