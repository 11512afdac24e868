/*
 * Retrofit calls for the sound cheki service: camera registration, multipart picture and audio
 * uploads, download status and counts, and analytics posts. Each returns a raw Call whose JSON
 * body the caller parses. Most calls send the bearer token, and the upload and status calls also
 * send the client key.
 */
package com.elsadex.instaxminiplay.server.api

import com.elsadex.instaxminiplay.network.model.RegisterCameraRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Sound cheki requests, relative to the client's base URL. token is the "Bearer ..." value; String
 * parts go out as plain text through the scalars converter.
 */
interface ServerApi {
    @POST("v1/camera/register")
    fun registerCamera(@Header("Authorization") token: String, @Body request: RegisterCameraRequest): Call<ResponseBody?>

    /**
     * Each metadata value is its own text part beside the file part, so numeric values such as
     * retentionPeriod go as strings.
     */
    @Multipart
    @POST("v1/image/upload")
    fun uploadImage(
        @Header("Authorization") token: String,
        @Header("X-Client-Key") clientKey: String,
        @Part("uid") uid: String,
        @Part("password") hashedPassword: String,
        @Part("deviceId") deviceId: String,
        @Part("swVersion") swVersion: String,
        @Part("fwVersion") fwVersion: String,
        @Part("retentionPeriod") retentionPeriod: String,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody?>

    /**
     * This is a GET, so uid travels in the query string rather than in a body.
     */
    @GET("v1/download/status")
    fun fetchDownloadStatus(
        @Header("Authorization") token: String,
        @Query("uid") uid: String,
        @Header("X-Client-Key") clientKey: String
    ): Call<ResponseBody?>

    /**
     * Sends the sound file with the uid and download status, posting to the audio upload path.
     */
    @Multipart
    @POST("v1/audio/upload")
    fun updateImageStatus(
        @Header("Authorization") token: String,
        @Header("X-Client-Key") clientKey: String,
        @Part("uid") uid: String,
        @Part("downloadStatus") downloadStatus: String,
        @Part file: MultipartBody.Part
    ): Call<ResponseBody?>

    @POST("v1/download/count")
    fun getDownloadCount(@Header("Authorization") token: String, @Body body: RequestBody): Call<ResponseBody?>

    /**
     * The only call here with no Authorization header, so anything that identifies the caller has
     * to be in the prebuilt body.
     */
    @POST("v2/download/status")
    fun getV2DownloadStatus(@Body body: RequestBody): Call<ResponseBody?>

    @POST("v1/analytics")
    fun sendAnalytics(@Header("Authorization") token: String, @Body body: RequestBody): Call<ResponseBody?>
}
