package com.elsadex.instaxminiplay.ui

/** Button callback that ignores the clicked index. */
private object NoOpIntLambda : (Int) -> Unit {
    /**
     * Ignores the index and returns Unit for every click.
     */
    override fun invoke(which: Int) = Unit
}
