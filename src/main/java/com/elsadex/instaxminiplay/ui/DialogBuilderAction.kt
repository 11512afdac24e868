/*
 * Fills an alert dialog builder with the app name as title, the generic upload-failed message and
 * a positive button with an empty click action.
 */
package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

class DialogBuilderAction(private val activity: MainActivity) : (AlertDialog.Builder) -> Unit {
    override operator fun invoke(builder: AlertDialog.Builder) {
        builder.run {
            setTitle(R.string.app_name)
            setMessage(R.string.upload_Failed)
            with(activity) {
                positiveButton {}
            }
        }
    }
}
