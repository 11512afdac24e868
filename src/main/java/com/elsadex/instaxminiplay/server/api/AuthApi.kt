/*
 * Retrofit calls for account requests. Login and registration send the client key header, while
 * push registration sends the Authorization token instead. Each call returns the raw reply body,
 * which the caller parses.
 */
package com.elsadex.instaxminiplay.server.api

import com.elsadex.instaxminiplay.network.model.LoginRequest
import com.elsadex.instaxminiplay.network.model.PushRegisterRequest
import com.elsadex.instaxminiplay.network.model.RegisterRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Account requests, relative to the client's base URL. Bodies go out as JSON; every reply is
 * {"status": ..., "data": ...}.
 */
interface AuthApi {
    /**
     * The body type is nullable because Retrofit gives a null body for non-2xx replies.
     */
    @POST("v1/login")
    fun login(@Header("X-Client-Key") clientKey: String, @Body request: LoginRequest): Call<ResponseBody?>

    @POST("v1/register")
    fun register(@Header("X-Client-Key") clientKey: String, @Body request: RegisterRequest): Call<ResponseBody?>

    @POST("v1/push/register")
    fun registerPush(@Header("Authorization") token: String, @Body request: PushRegisterRequest): Call<ResponseBody?>
}
