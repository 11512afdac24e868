/*
 * Fills an alert dialog builder for the server's duplicate-data rejection: app name as title, the
 * duplicate message with 1014 appended, and a positive button with an empty action.
 */
package com.elsadex.instaxminiplay.ui

import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiLiPlay.R

class DuplicateErrorDialogBuilder(private val activity: MainActivity): (AlertDialog.Builder) -> Unit {
    override operator fun invoke(builder:AlertDialog.Builder) {
        builder.run {
            setTitle(R.string.app_name)
            setMessage(
                activity.getString(R.string.duplicate_data_found_server) + "(1014)"
            )
            with(activity) { positiveButton {} }
        }
    }
}
