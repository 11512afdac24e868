package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.WeldevikApplication
import logging.Logger

class CameraLogFetchAction(
    private val needsFetch: CameraLogNeedsFetchCheck,
    private val requester: CameraLogRequester,
    private val completion: () -> Unit
) : () -> Unit {
    override fun invoke() {
        fetchCameraLogIfNeeded()
    }

    /**
     * Logs are fetched only while a device is connected and when needed; every other path calls completion right
     * away.
     */
    fun fetchCameraLogIfNeeded() {
        if (WeldevikApplication.isDeviceConnected) {
            if (needsFetch.shouldGetCameraLog()) {
                Logger.info("MainActivity, Get Camera Log")
                requester.invoke(completion)
            } else {
                completion()
            }
        } else {
            completion()
        }
    }
}
