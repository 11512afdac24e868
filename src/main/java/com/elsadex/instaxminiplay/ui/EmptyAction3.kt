/*
 * Another no-op () -> Unit; invoking it has no effect.
 */
package com.elsadex.instaxminiplay.ui

val EmptyAction3: () -> Unit = {}
