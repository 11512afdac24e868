/*
 * Defines a single-method interface whose implementers supply onFinished, taking no arguments and
 * returning nothing.
 */
package com.elsadex.instaxminiplay.dialog

interface Callback {

    fun onFinished()
}
