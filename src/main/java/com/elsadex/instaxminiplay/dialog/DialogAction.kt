/*
 * Marker interface that adds no members to Callback.
 */
package com.elsadex.instaxminiplay.dialog

interface DialogAction : Callback
