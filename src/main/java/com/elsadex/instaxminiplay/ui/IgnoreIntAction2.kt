/*
 * Callback that takes an Int and ignores it entirely.
 */
package com.elsadex.instaxminiplay.ui

val IgnoreIntAction2: (Int) -> Unit = {}
