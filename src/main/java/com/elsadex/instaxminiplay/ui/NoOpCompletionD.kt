/*
 * Does nothing when invoked; serves as a placeholder no-argument completion.
 */
package com.elsadex.instaxminiplay.ui

object NoOpCompletionD : () -> Unit {
    override fun invoke() {
        noOp()
    }

    fun noOp() {}
}
