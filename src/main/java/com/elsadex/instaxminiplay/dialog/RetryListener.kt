package com.elsadex.instaxminiplay.dialog

interface RetryListener:Callback{
  /**
   * Takes no arguments, so any retry state must live in the implementer.
   */
  fun onRetry()
}
