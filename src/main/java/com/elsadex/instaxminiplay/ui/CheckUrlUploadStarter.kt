/*
 * Owns the progress dialog and shared flags for one upload session. start passes the storage
 * folders and a new listener to the app-wide connection context, which then calls that listener
 * back.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.bluetooth.connection.AppContext
import app.weldevik.session.WeldevikUploadTask
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.util.StorageHelper

/**
 * Starts the URL-upload session, which pulls the pictures and sounds waiting on the camera, and
 * holds the progress dialog its listener fills. Build it on the UI thread.
 */
internal class CheckUrlUploadStarter(val activity: MainActivity) {

    /**
     * The dialog and its views are built when the starter is constructed, which is why
     * construction has to happen on the UI thread.
     */
    val progressDialog: Dialog = DialogFactory.createSoundChekiProgressDialog(activity)
    val imageView: ImageView = progressDialog.findViewById(R.id.progresImage)
    val progressText: TextView = progressDialog.findViewById(R.id.progressText)
    /**
     * Nullable because findViewById gives null when the layout has no such view. The listener then
     * skips the picture progress.
     */
    val progressBar: ProgressBar? = progressDialog.findViewById(R.id.progressBar)

    /** Which band of the bar the receive progress fills: the picture's, then the sound's. */
    var imageReceiving = false
    var soundReceiving = false

    /** The running session; it waits after each item until the item is recorded. */
    var uploadTask: WeldevikUploadTask? = null

    /** Pictures go to the images folder and sounds to the audios folder. */
    fun start() {
        AppContext.getInstance().startUrlUpload(
            StorageHelper.getImagesDir(activity),
            StorageHelper.getAudiosDir(activity),
            CheckUrlUploadListener(this)
        )
    }
}
