/*
 * Another Int callback whose body does nothing.
 */
package com.elsadex.instaxminiplay.ui

val IgnoreIntAction3: (Int) -> Unit = {}
