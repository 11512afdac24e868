/*
 * Completion that does nothing, for callers needing no follow-up step.
 */
package com.elsadex.instaxminiplay.ui

object NoOpCompletionA : () -> Unit {
    override fun invoke() {
        noOp()
    }

    fun noOp() {}
}
