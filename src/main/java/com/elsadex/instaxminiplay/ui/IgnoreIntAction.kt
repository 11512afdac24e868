/*
 * Callback that takes an Int and discards it with no effect.
 */
package com.elsadex.instaxminiplay.ui

val IgnoreIntAction: (Int) -> Unit = { _ -> }
