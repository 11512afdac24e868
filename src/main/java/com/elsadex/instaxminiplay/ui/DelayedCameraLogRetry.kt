/*
 * Re-runs a camera log request with the same completion after a busy delay.
 */
package com.elsadex.instaxminiplay.ui

class DelayedCameraLogRetry(
    private val requester: CameraLogRequester,
    private val completion: () -> Unit
) : Runnable {
    override fun run() {
        requester.invoke(completion)
    }
}
