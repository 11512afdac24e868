/*
 * Wraps a no-argument callback so that invoking the adapter simply runs it.
 */
package com.elsadex.instaxminiplay.ui

class CallbackAdapter(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() = invokeCallback()

    private fun invokeCallback() {
        callback()
    }
}
