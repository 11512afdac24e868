/*
 * Wraps a completion as a callable; invoking it runs the completion once.
 */
package com.elsadex.instaxminiplay.ui

class InvokeCompletion(
    private val completion: () -> Unit
) : () -> Unit {
    override fun invoke() {
        runCompletion()
    }

    fun runCompletion() {
        completion()
    }
}
