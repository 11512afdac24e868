/*
 * A Retrofit GET to any absolute URL, which overrides the base URL. The reply body comes back
 * unparsed.
 */
package com.elsadex.instaxminiplay.server.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Fetches a file from an absolute URL. Not @Streaming: Retrofit then reads the whole body on its
 * own thread, so the callback, which runs on the main thread, reads no socket.
 */
interface DownloadApi {
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody?>
}
