/*
 * Ignores its int; used as the upload success dialog's button handler.
 */
package com.elsadex.instaxminiplay.ui

object NoOpIntCallbackB : (Int) -> Unit {
    override fun invoke(value: Int) {
        ignoreValue(value)
    }

    fun ignoreValue(value: Int) {}
}
