/*
 * Wraps one Retrofit client for the photo service's HTTP API: login and sign-up, push and camera
 * registration, image upload and status updates, download status and counts, analytics opt-in and
 * plain file downloads. Each public method builds a request, enqueues it asynchronously and, in
 * onResponse, hands the raw body text to a private parser. The parser reads the JSON "status"
 * field and maps it to a ResultCode plus a numeric code for the caller's callback. Transport
 * failures, empty bodies and unparsable JSON get the fixed local codes 1013, 1015 and 1016, in
 * many paths also logged to CrashReporter. The only shared mutable state is authToken, which the
 * login parser sets and most calls overwrite with the token they are given; callers reach
 * everything through the eagerly built singleton instance.
 */
package com.elsadex.instaxminiplay.server

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import com.elsadex.instaxminiplay.server.api.AuthApi
import com.elsadex.instaxminiplay.server.api.DownloadApi
import com.elsadex.instaxminiplay.server.api.ServerApi
import com.elsadex.instaxminiplay.network.model.LoginRequest
import com.elsadex.instaxminiplay.network.model.PushRegisterRequest
import com.elsadex.instaxminiplay.network.model.RegisterCameraRequest
import com.elsadex.instaxminiplay.network.model.RegisterRequest
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.ResultCode
import com.elsadex.instaxminiplay.util.StorageHelper
import logging.Logger
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * The private constructor keeps the companion's INSTANCE the only object, so the Retrofit client
 * and authToken are shared by every caller.
 */
class WeldevikServerClient private constructor() {
    /**
     * Assigned only in the init block at the end of the class; each request method creates its API
     * proxy from it on every call rather than caching one.
     */
    private val retrofit: Retrofit
    /**
     * Computed once when the singleton is built, and passed as the client key argument to the
     * login, register, uploadImage, fetchDownloadStatus and updateImageStatus calls.
     */
    private val clientKey: String = AppUtils.deviceDetailsJson()
    /**
     * Holds the last token seen: parseAuthResponse stores it with the Bearer prefix, while the
     * other setters store the caller's token as given. Only registerPushToken and registerCamera
     * read it back, in the same call that wrote it.
     */
    private var authToken: String? = null

    /**
     * Shared by login and registerUser. The status string is turned into an Int and matched: for
     * example {"status":"0","data":"abc"} yields OK with token "Bearer abc". 5004 yields
     * USER_ALREADY_EXIST_ERROR and 6002 USER_INVALID_CREDENTIALS, each with a null token; any
     * other number gives INVALID_RESPONSE carrying the server's code.
     */
    private fun parseAuthResponse(jsonString: String, callback: AuthCallback) {
        var json: JSONObject
        try {
            json = JSONObject(jsonString)
            val statusCode = json.getString("status")
            when (Integer.valueOf(statusCode)) {
                0 -> {
                    // Only the success branch reads "data", so an error reply without that key
                    // still reaches its matching branch. The token is stored before the callback
                    // runs, so code in the callback already sees the new authToken.
                    val token = "Bearer " + json.getString("data")
                    authToken = token
                    callback.onAuthResult(ResultCode.OK, token, Integer.valueOf(statusCode))
                }
                5004 -> {
                    callback.onAuthResult(ResultCode.USER_ALREADY_EXIST_ERROR, null, Integer.valueOf(statusCode))
                    CrashReporter.logNsError(Integer.valueOf(statusCode), "USER_ALREADY_EXIST_ERROR")
                }
                6002 -> {
                    callback.onAuthResult(ResultCode.USER_INVALID_CREDENTIALS, null, Integer.valueOf(statusCode))
                    CrashReporter.logNsError(Integer.valueOf(statusCode), "USER_INVALID_CREDENTIALS")
                }
                else -> {
                    callback.onAuthResult(ResultCode.INVALID_RESPONSE, null, Integer.valueOf(statusCode))
                    CrashReporter.logNsError(Integer.valueOf(statusCode), "INVALID_RESPONSE")
                }
            }
        } catch (e: JSONException) {
            // A body that is not a JSON object, or lacks "status" (or "data" on success), lands
            // here and is reported as INVALID_RESPONSE with the local code 1016 and no token.
            Logger.instance.info("processAuthenticationResponse json parsing error ${e.printStackTrace()}")
            e.printStackTrace()
            callback.onAuthResult(ResultCode.INVALID_RESPONSE, null, 1016)
            CrashReporter.logNsError(1016, e.localizedMessage)
        }
    }

    /**
     * Sends the credentials with the client key through AuthApi and returns at once. The result
     * arrives later from the parser, from the null-body branch or from onFailure.
     */
    fun login(userName: String, password: String, callback: AuthCallback) {
        val loginRequest = LoginRequest(userName, password)
        val apiService = retrofit.create(AuthApi::class.java)
        Logger.instance.info("Login call started username = $userName")
        val call = apiService.login(clientKey, loginRequest)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                Logger.instance.info("onResponse " + response.body())
                // Retrofit leaves body() null for non-2xx replies, so an HTTP error status ends in
                // the 1015 branch below rather than in the parser.
                val body: ResponseBody? = response.body()
                if (body != null) {
                    // string() reads the whole body into memory and closes it, so the body can be
                    // consumed only once.
                    this@WeldevikServerClient.parseAuthResponse(body.string(), callback)
                } else {
                    callback.onAuthResult(ResultCode.INVALID_RESPONSE, null, 1015)
                    CrashReporter.logErrorWithUser(1015, "SERVER_RESPONSE_NULL", userName, true)
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Logger.instance.info("onFailure")
                // onFailure covers transport problems such as timeouts or no connection. These map
                // to COMMUNICATION_ERROR with 1013, and the user name is attached to the crash
                // log.
                callback.onAuthResult(ResultCode.COMMUNICATION_ERROR, null, 1013)
                CrashReporter.logErrorWithUser(1013, t.localizedMessage, userName, true)
            }
        })
    }

    /**
     * Same flow as login, with the default locale's country added to the request. The reply goes
     * through the same parseAuthResponse, so a successful sign-up also stores a Bearer token.
     */
    fun registerUser(context: Context?, userName: String, password: String, callback: AuthCallback) {
        // The locale country is the region code, for example "JP" for ja_JP, and is an empty
        // string when the default locale has no region.
        val country = Locale.getDefault().country
        val registerRequest = RegisterRequest(userName, password, country)
        val apiService = retrofit.create(AuthApi::class.java)
        val call = apiService.register(clientKey, registerRequest)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val body: ResponseBody? = response.body()
                if (body != null) {
                    this@WeldevikServerClient.parseAuthResponse(body.string(), callback)
                } else {
                    callback.onAuthResult(ResultCode.INVALID_RESPONSE, null, 1015)
                    CrashReporter.logErrorWithUser(1015, "SERVER_RESPONSE_NULL", userName, true)
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                callback.onAuthResult(ResultCode.COMMUNICATION_ERROR, null, 1013)
                CrashReporter.logErrorWithUser(1013, t.localizedMessage, userName, true)
            }
        })
    }

    /**
     * Used by fetchDownloadStatus, and only status matters here. 0 gives OK with code 0, 8008
     * gives NO_DATA_FOUND_IN_SERVER_ERROR, and any other number gives INVALID_RESPONSE with that
     * number; the data string is always empty.
     */
    private fun parseStatusResponse(responseBody: String, callback: ApiCallback) {
        var json: JSONObject
        try {
            json = JSONObject(responseBody)
            val statusCode = json.getString("status")
            when (Integer.valueOf(statusCode)) {
                0 -> callback.onResult(ResultCode.OK, 0, "")
                8008 -> {
                    callback.onResult(ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR, 8008, "")
                    CrashReporter.logNsError(8008, "SERVER_NO_DATA_FOUND_ERROR")
                }
                else -> {
                    callback.onResult(ResultCode.INVALID_RESPONSE, Integer.valueOf(statusCode), "")
                    CrashReporter.logNsError(Integer.valueOf(statusCode), "INVALID_RESPONSE")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onResult(ResultCode.INVALID_RESPONSE, 1016, "")
            CrashReporter.logNsError(1016, e.localizedMessage)
        }
    }

    /**
     * Registers the push handle under the given token. The token is copied into authToken first,
     * and that field is passed as the first argument of registerPush, so the caller's token goes
     * out unchanged, with no Bearer prefix added here.
     */
    fun registerPushToken(context: Context, handle: String, token: String, callback: ApiCallback) {
        authToken = token
        val country = Locale.getDefault().country
        if (authToken != null) {
            // The platform field is the fixed string "gcm"; the country comes from the default
            // locale, as in the other registration calls.
            val request = PushRegisterRequest(country, "gcm", handle)
            val apiService = retrofit.create(AuthApi::class.java)
            val call = apiService.registerPush(authToken!!, request)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val body: ResponseBody? = response.body()
                    if (body != null) {
                        try {
                            val json = JSONObject(body.string())
                            val statusStr = json.getString("status")
                            Logger.instance.info("Firebase Token status", statusStr)
                            // Compared as text, so only "0" is OK. The code passed on is the
                            // status parsed leniently: a non-numeric status such as "ok" yields
                            // INVALID_RESPONSE with a null code instead of an exception.
                            callback.onResult(if (statusStr == "0") ResultCode.OK else ResultCode.INVALID_RESPONSE, statusStr.toIntOrNull(), "")
                        } catch (e: JSONException) {
                            callback.onResult(ResultCode.INVALID_RESPONSE, 1016, "")
                            CrashReporter.logNsError(1016, e.localizedMessage)
                        }
                    } else {
                        callback.onResult(ResultCode.INVALID_RESPONSE, 1015, "")
                        CrashReporter.logNsError(1015, "SERVER_RESPONSE_NULL")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                    CrashReporter.logNsError(1013, t.localizedMessage)
                }
            })
        } else {
            callback.onResult(ResultCode.UNAUTHORIZED, 1017, "")
            CrashReporter.logNsError(1017, "NOT_AUTHORISED_ERROR")
        }
    }

    /**
     * Registers a camera id, with an optional USB id and the locale country, against the given
     * token through ServerApi. Status 0 is OK; every other number is INVALID_RESPONSE with that
     * number and is logged to CrashReporter.
     */
    fun registerCamera(cameraId: String, usbId: String?, token: String, callback: ApiCallback) {
        val country = Locale.getDefault().country
        authToken = token
        if (token != null) {
            val registerCameraRequest = RegisterCameraRequest(cameraId, usbId, country)
            val apiService = retrofit.create(ServerApi::class.java)
            val call = apiService.registerCamera(authToken!!, registerCameraRequest)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val body: ResponseBody? = response.body()
                    if (body != null) {
                        try {
                            val json = JSONObject(body.string())
                            val statusCode = json.getString("status")
                            when (Integer.valueOf(statusCode)) {
                                0 -> callback.onResult(ResultCode.OK, 0, "")
                                else -> {
                                    callback.onResult(ResultCode.INVALID_RESPONSE, Integer.valueOf(statusCode), "")
                                    CrashReporter.logNsError(Integer.valueOf(statusCode), "INVALID_RESPONSE")
                                }
                            }
                        } catch (e: JSONException) {
                            callback.onResult(ResultCode.INVALID_RESPONSE, 1016, "")
                            CrashReporter.logNsError(1016, e.localizedMessage)
                        }
                    } else {
                        callback.onResult(ResultCode.INVALID_RESPONSE, 1015, "")
                        CrashReporter.logNsError(1015, "SERVER_RESPONSE_NULL")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                    // The elvis fallback gives CrashReporter a fixed text when the throwable
                    // carries no message.
                    CrashReporter.logNsError(1013, t.localizedMessage ?: "Localised message not available")
                }
            })
        } else {
            callback.onResult(ResultCode.UNAUTHORIZED, 1017, "")
            CrashReporter.logNsError(1017, "NOT_AUTHORISED_ERROR")
        }
    }

    /**
     * Uploads one image as the multipart field "file", named after the local file, together with
     * the user, device, version and retention values. The reply is parsed by parseUploadResponse,
     * which returns the server's "data" string as the uid on success.
     */
    fun uploadImage(uid: String, file: File, token: String, hashedPassword: String, deviceId: String, swVersion: String, fwVersion: String, retentionPeriod: String, callback: UploadCallback) {
        authToken = token
        if (token != null) {
            val apiService = retrofit.create(ServerApi::class.java)
            // The request body receives the same UploadCallback that later gets the upload result.
            val fileBody = FileUploadBody(file, "Image", callback)
            val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)
            // The software version is prefixed with the platform, so "3.2.0" is sent as
            // "Android_3.2.0". The firmware version and retention period go through unchanged.
            val call = apiService.uploadImage(token, clientKey, uid, hashedPassword, deviceId, "Android_$swVersion", fwVersion, retentionPeriod, filePart)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val body: ResponseBody? = response.body()
                    if (body != null) {
                        this@WeldevikServerClient.parseUploadResponse(body.string(), callback)
                    } else {
                        callback.onUploadResult(ResultCode.INVALID_RESPONSE, 1015, "")
                        CrashReporter.logErrorWithUser(1015, "SERVER_RESPONSE_NULL", uid)
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onUploadResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                    CrashReporter.logErrorWithUser(1013, t.localizedMessage, uid)
                }
            })
        } else {
            callback.onUploadResult(ResultCode.UNAUTHORIZED, 1017, "")
            CrashReporter.logErrorWithUser(1017, "NOT_AUTHORISED_ERROR", uid)
        }
    }

    /**
     * Asks for the download status of one uid, using the token, uid and client key.
     * parseStatusResponse ignores the reply's data and reports only the status.
     */
    fun fetchDownloadStatus(uid: String, token: String, callback: ApiCallback) {
        authToken = token
        if (token != null) {
            val apiService = retrofit.create(ServerApi::class.java)
            val call = apiService.fetchDownloadStatus(token, uid, clientKey)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val body: ResponseBody? = response.body()
                    if (body != null) {
                        this@WeldevikServerClient.parseStatusResponse(body.string(), callback)
                    } else {
                        callback.onResult(ResultCode.INVALID_RESPONSE, 1015, "")
                        CrashReporter.logErrorWithUser(1015, "SERVER_RESPONSE_NULL", uid)
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                    CrashReporter.logErrorWithUser(1013, t.localizedMessage, uid)
                }
            })
        } else {
            callback.onResult(ResultCode.UNAUTHORIZED, 1017, "")
            CrashReporter.logErrorWithUser(1017, "NOT_AUTHORISED_ERROR", uid)
        }
    }

    /**
     * Same multipart shape as uploadImage, but it sends the download status string instead of the
     * device and version fields. Its reply also goes through parseUploadResponse, so success
     * returns the "data" string as the uid.
     */
    fun updateImageStatus(uid: String, file: File, token: String, downloadStatus: String, callback: UploadCallback) {
        authToken = token
        if (token != null) {
            val apiService = retrofit.create(ServerApi::class.java)
            val fileBody = FileUploadBody(file, "Image", callback)
            val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)
            val call = apiService.updateImageStatus(token, clientKey, uid, downloadStatus, filePart)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val body: ResponseBody? = response.body()
                    if (body != null) {
                        this@WeldevikServerClient.parseUploadResponse(body.string(), callback)
                    } else {
                        callback.onUploadResult(ResultCode.INVALID_RESPONSE, 1015, "")
                        CrashReporter.logErrorWithUser(1015, "SERVER_RESPONSE_NULL", uid)
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onUploadResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                    CrashReporter.logErrorWithUser(1013, t.localizedMessage, uid)
                }
            })
        } else {
            callback.onUploadResult(ResultCode.UNAUTHORIZED, 1017, "")
            CrashReporter.logErrorWithUser(1017, "NOT_AUTHORISED_ERROR", uid)
        }
    }

    /**
     * Used by fetchDownloadCount. Both "status" and "data" are read before the status is checked,
     * so a reply lacking "data" goes to the 1016 branch even when its status is an error. Unlike
     * parseStatusResponse, none of these outcomes are sent to CrashReporter.
     */
    private fun parseDownloadCountResponse(jsonString: String, callback: ApiCallback) {
        var json: JSONObject
        try {
            var data = ""
            json = JSONObject(jsonString)
            val status = json.getString("status")
            val countMessage = json.getString("data")
            when (Integer.valueOf(status)) {
                0 -> {
                    // On success the count text is passed on as received, except that empty or
                    // whitespace-only text, for example "  ", becomes "".
                    data = if (countMessage.isEmpty() || countMessage.isBlank()) "" else countMessage
                    callback.onResult(ResultCode.OK, 0, data)
                }
                // For 8008 and other statuses, data is still its initial empty string, so the
                // count is never forwarded with an error.
                8008 -> callback.onResult(ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR, 8008, data)
                else -> callback.onResult(ResultCode.INVALID_RESPONSE, Integer.valueOf(status), data)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onResult(ResultCode.INVALID_RESPONSE, 1016, "")
        }
    }

    /**
     * Posts {"uid": ...} as JSON to get the download count for one uid. The crash log entries here
     * use fixed strings rather than the server or throwable message.
     */
    fun fetchDownloadCount(uid: String?, token: String?, callback: ApiCallback) {
        authToken = token
        if (token != null) {
            val apiService = retrofit.create(ServerApi::class.java)
            val json = JSONObject()
            // With org.json, putting a null value removes the key, so a null uid is sent as {}.
            json.put("uid", uid)
            // The JSON text is wrapped by hand as a UTF-8 application/json body instead of going
            // through the Gson converter.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())
            val call = apiService.getDownloadCount(token, body)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        this@WeldevikServerClient.parseDownloadCountResponse(responseBody.string(), callback)
                    } else {
                        callback.onResult(ResultCode.INVALID_RESPONSE, 1015, "")
                        CrashReporter.logNsError(1015, "SOUND_CHEKI_DOWNLOAD_COUNT_RESPONSE_NULL")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                    CrashReporter.logNsError(1013, "SOUND_CHEKI_DOWNLOAD_COUNT_NO_INTERNET")
                }
            })
        } else {
            callback.onResult(ResultCode.UNAUTHORIZED, 1017, "")
            CrashReporter.logNsError(1017, "SOUND_CHEKI_DOWNLOAD_COUNT_NOT_AUTHORISED")
        }
    }

    // V2 download status request using a uid list.
    fun fetchV2DownloadStatus(uidList: String, callback: ApiCallback) {
        // No token or client key goes with this request. The uidList text is sent unchanged as the
        // whole body, labelled application/json.
        val apiService = retrofit.create(ServerApi::class.java)
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), uidList)
        val call = apiService.getV2DownloadStatus(body)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val responseBody: ResponseBody? = response.body()
                if (responseBody != null) {
                    this@WeldevikServerClient.parseFailedUidListResponse(responseBody.string(), callback)
                } else {
                    callback.onResult(ResultCode.INVALID_RESPONSE, 1015, "")
                    CrashReporter.logFailureWithUid(1015, "V2_SOUNDCHEKI_DOWNLOAD_STATUS_RESPONSE_NULL")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                callback.onResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                CrashReporter.logFailureWithUid(1013, "V2_SOUNDCHEKI_DOWNLOAD_STATUS_NO_INTERNET_MESSAGE")
            }
        })
    }

    /**
     * Used by fetchV2DownloadStatus. On status 0 the "data" value is passed on as text; getString
     * turns a JSON array or object into its JSON string, so the caller parses it itself. 8008 and
     * other statuses send an empty string.
     */
    private fun parseFailedUidListResponse(jsonString: String, callback: ApiCallback) {
        var json: JSONObject
        try {
            var data = ""
            json = JSONObject(jsonString)
            val status = json.getString("status")
            val failedUidList = json.getString("data")
            when (Integer.valueOf(status)) {
                0 -> callback.onResult(ResultCode.OK, 0, failedUidList)
                8008 -> callback.onResult(ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR, 8008, data)
                else -> callback.onResult(ResultCode.INVALID_RESPONSE, Integer.valueOf(status), data)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onResult(ResultCode.INVALID_RESPONSE, 1016, "")
        }
    }

    /**
     * Shared by uploadImage and updateImageStatus. On status 0 the "data" value is returned as the
     * uid; 8009 maps to DUPLICATE_DATA_FOUND_SERVER_ERROR and other statuses to INVALID_RESPONSE.
     * Each failure branch of this parser returns "0" in place of a uid.
     */
    private fun parseUploadResponse(jsonString: String, callback: UploadCallback) {
        var json: JSONObject
        try {
            json = JSONObject(jsonString)
            val statusCode = json.getString("status")
            // Read before the status is checked, so even a duplicate or error reply needs a "data"
            // key, or it is reported as a 1016 parse error.
            val uid = json.getString("data")
            when (Integer.valueOf(statusCode)) {
                0 -> callback.onUploadResult(ResultCode.OK, 0, uid)
                8009 -> {
                    callback.onUploadResult(ResultCode.DUPLICATE_DATA_FOUND_SERVER_ERROR, 8009, "0")
                    CrashReporter.logNsError(8009, "SERVER_DUPLICATE_DATA_FOUND_ERROR")
                }
                else -> {
                    callback.onUploadResult(ResultCode.INVALID_RESPONSE, Integer.valueOf(statusCode), "0")
                    CrashReporter.logNsError(Integer.valueOf(statusCode), "INVALID_RESPONSE")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onUploadResult(ResultCode.INVALID_RESPONSE, 1016, "0")
            CrashReporter.logNsError(1016, e.localizedMessage)
        }
    }

    /**
     * Downloads a URL through DownloadApi and lets DownloadCallback write the body to the
     * destination; no token or client key is sent.
     */
    fun downloadFile(url: String, destination: File, halfProgress: Boolean, callback: DownloadListener) {
        val apiService = retrofit.create(DownloadApi::class.java)
        val call = apiService.downloadFile(url)
        call.enqueue(DownloadCallback(destination, halfProgress, callback))
    }

    /**
     * The authToken parameter shadows the field. also copies it into the field, while the null
     * check and the sendAnalytics call below use the parameter, which the check smart-casts to
     * non-null.
     */
    fun sendAnalytics(status: Boolean, deviceId: String?, uid: String?, authToken: String?, callback: ApiCallback) {
        authToken.also { this.authToken = it }
        if (authToken != null) {
            val apiService = retrofit.create(ServerApi::class.java)
            val country = Locale.getDefault().country
            val jsonObject = JSONObject()
            // The body pairs uid with smartphoneId and deviceId with cameraId; a null value drops
            // that key from the JSON. status is sent as a JSON boolean.
            jsonObject.put("smartphoneId", uid)
            jsonObject.put("cameraId", deviceId)
            jsonObject.put("platform", "Android")
            jsonObject.put("analyticsStatus", status)
            jsonObject.put("country", country)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
            val call = apiService.sendAnalytics(authToken, body)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    val responseBody: ResponseBody? = response.body()
                    if (responseBody != null) {
                        this@WeldevikServerClient.parseSimpleStatusResponse(responseBody.string(), callback)
                    } else {
                        callback.onResult(ResultCode.INVALID_RESPONSE, 1015, "")
                        CrashReporter.logNsError(1015, "ANALYTICS_RESPONSE_NULL")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    callback.onResult(ResultCode.COMMUNICATION_ERROR, 1013, "")
                    CrashReporter.logNsError(1013, "ANALYTICS_NO_INTERNET")
                }
            })
        } else {
            callback.onResult(ResultCode.UNAUTHORIZED, 1017, "")
            CrashReporter.logNsError(1017, "ANALYTICS__AUTHORISED")
        }
    }

    /**
     * Used by sendAnalytics. Status 0 is OK and any other number is INVALID_RESPONSE with that
     * number, always with empty data and without crash logging.
     */
    private fun parseSimpleStatusResponse(responseBody: String, callback: ApiCallback) {
        var json: JSONObject
        try {
            json = JSONObject(responseBody)
            val statusCode = json.getString("status")
            when (Integer.valueOf(statusCode)) {
                0 -> callback.onResult(ResultCode.OK, 0, "")
                else -> callback.onResult(ResultCode.INVALID_RESPONSE, Integer.valueOf(statusCode), "")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback.onResult(ResultCode.INVALID_RESPONSE, 1016, "")
        }
    }

    /**
     * A separate Retrofit callback, so each download carries its own destination, progress mode
     * and listener; it does not touch the outer client's state.
     */
    class DownloadCallback(private val file: File, private val halfProgress: Boolean, private val listener: DownloadListener) : Callback<ResponseBody?> {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            val body: ResponseBody? = response.body()
            if (body != null) {
                // The path StorageHelper returns for the written file is what the listener
                // receives on success.
                val filePath = StorageHelper.downloadResponseBody(body, file)
                // When halfProgress is set (the first of two downloads), 50 is
                // reported instead of 100. Progress is always sent before onResult.
                if (halfProgress) listener.onProgress(50) else listener.onProgress(100)
                listener.onResult(ResultCode.OK, 0, filePath)
            } else {
                // No progress is reported on this path or on failure. A non-2xx reply has a null
                // body and lands here with 1015.
                listener.onResult(ResultCode.INVALID_RESPONSE, 1015, null)
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            // Transport failures in downloads use 1010, not the 1013 used by the other calls, and
            // pass a null path.
            listener.onResult(ResultCode.COMMUNICATION_ERROR, 1010, null)
        }

    }

    /**
     * Holds the one client. INSTANCE is created when the companion is first initialised, which
     * runs the init block and reads the base URL property at that moment.
     */
    companion object {
        private val INSTANCE = WeldevikServerClient()
        val instance: WeldevikServerClient
            get() = INSTANCE
    }

    /**
     * Runs after the field initialisers above it, so clientKey is already set. Scalars is
     * registered before Gson because Retrofit tries converters in order; String and primitive
     * bodies are handled as plain text before Gson, which accepts any type. Connections time out
     * after 20 s and reads after 90 s.
     */
    init {
        // Retrofit requires the base URL to end with "/". Relative endpoint paths are resolved
        // under "api/". The system property, when set before first use, points it elsewhere.
        retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("com.elsadex.instaxminiplay.server.baseUrl", "https://api.photo-service.example/api/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // The callbacks touch the screens, so replies reach them on the main thread, as
                // Retrofit does by itself only when it recognises the device's VM.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .client(
                        OkHttpClient.Builder()
                                .readTimeout(90, TimeUnit.SECONDS)
                                .connectTimeout(20, TimeUnit.SECONDS)
                                .build())
                .build()
    }
}
