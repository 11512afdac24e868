/*
 * A button handler that ignores the pressed button's index and calls the listener's
 * dismissCallback.
 */
package com.elsadex.instaxminiplay.ui

internal class PartialFailRetryCallback(private val listener: CheckUrlUploadListener) : (Int) -> Unit {
    override fun invoke(which: Int) = invokeCallback()

    private fun invokeCallback() {
        listener.dismissCallback()
    }
}
