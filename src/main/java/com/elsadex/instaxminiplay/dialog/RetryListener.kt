package com.elsadex.instaxminiplay.dialog

interface RetryListener:Callback{
  /**
   * Takes no arguments, so any print state must live in the implementer.
   */
  fun onPrint()
}
