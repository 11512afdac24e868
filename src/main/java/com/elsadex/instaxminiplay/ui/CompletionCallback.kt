/*
 * A no-argument callback that, when invoked, calls the upload listener's dismissCallback.
 */
package com.elsadex.instaxminiplay.ui

internal class CompletionCallback(private val listener: CheckUrlUploadListener) : () -> Unit {
    override fun invoke() = invokeCallback()

    private fun invokeCallback() {
        listener.dismissCallback()
    }
}
