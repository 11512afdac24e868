/*
 * A dialog button handler that ignores which button was pressed and calls the listener's
 * dismissCallback.
 */
package com.elsadex.instaxminiplay.ui

internal class DialogConfirmCallback(private val listener: CheckUrlUploadListener) : (Int) -> Unit {
    override fun invoke(which: Int) = invokeCallback()

    private fun invokeCallback() {
        listener.dismissCallback()
    }
}
