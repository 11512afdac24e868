/*
 * Receives a bearer key that may be null: a key continues to BearerKeyAction, while null posts
 * UploadFailedRunnable to the UI thread.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog

class TokenResultAction(private val activity: MainActivity, private val bearerAction: BearerKeyAction, val dialog: Dialog): (String?) -> Unit {
    override operator fun invoke(bearerKey: String?) {
        bearerKey?.let { bearerAction.invoke(it) } ?: run {
            activity.runOnUiThread (UploadFailedRunnable(activity, this))
        }
    }
}
