/*
 * Saves the image at inputImagePath into a miniLiPlay album under the shared Pictures directory
 * and reports the result through a Boolean callback. On Android Q and later it goes through
 * ImageSaver.publishToGallery; on older versions it copies to a built file path with copyAndScan.
 * If the name is already taken and confirmOverwrite is true, a dialog asks first, and agreeing
 * saves a copy under a timestamped name. True is passed only after the user taps OK on the success
 * dialog.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.os.Build
import android.os.Environment
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.dialog.DialogFactory
import java.io.File

class MemeSaver(
        private val context: Context,
        private val inputImagePath: String,
        private var fileName: String,
        private val memeType: CompressFormat,
        private val imageExtension: String
) {

    /**
     * With confirmOverwrite false, the existence check is skipped and the plain fileName is used.
     * The result may arrive later, from a dialog button.
     */
    fun saveImage(confirmOverwrite: Boolean = true, onCompletion: (Boolean) -> Unit) {
        // Whole seconds since the epoch: 1700000000123 ms gives "1700000000", so "meme" with
        // ".jpg" becomes "meme1700000000.jpg".
        val timestamp = (System.currentTimeMillis() / 1000).toString()

        // Alternative name used when the user agrees to save a copy next to an existing file
        val newImageName = "$fileName$timestamp$imageExtension"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A path relative to shared storage, not an absolute filesystem path.
            val mediaDir = Environment.DIRECTORY_PICTURES + "/miniLiPlay/"

            if(ImageSaver.instance.mediaFileExists(context, fileName, mediaDir) && confirmOverwrite) {
                showAlreadyExistDialog(context){confirm ->
                    if(confirm){
                        // A non-null result from ImageSaver counts as success on both branches.
                        if(ImageSaver.instance.publishToGallery(File(inputImagePath), newImageName, mediaDir, context, memeType.value) != null){
                            showSavedDialog(context, onCompletion)
                        } else {
                            onCompletion(false)
                        }
                    } else {
                        onCompletion(false)
                    }
                }
            } else {
                if(ImageSaver.instance.publishToGallery(File(inputImagePath), fileName, mediaDir, context, memeType.value) != null) {
                    showSavedDialog(context, onCompletion)
                } else {
                    onCompletion(false)
                }
            }
        } else {
            // Before Q, the absolute path is fileName plus imageExtension inside the album folder.
            val destinationFile = File(getAlbumPath() + fileName + imageExtension)
            if (destinationFile.isFile && confirmOverwrite) {
                showAlreadyExistDialog(context){confirm ->
                    if(confirm){
                        // newImageName already carries the extension, so none is appended here.
                        val destinationNewFile = File(getAlbumPath() + newImageName)
                        if(ImageSaver.instance.copyAndScan(context, inputImagePath, destinationNewFile) != null){
                            showSavedDialog(context, onCompletion)
                        } else {
                            onCompletion(false)
                        }
                    } else {
                        onCompletion(false)
                    }
                }
            } else {
                if(ImageSaver.instance.copyAndScan(context, inputImagePath, destinationFile) != null){
                    showSavedDialog(context, onCompletion)
                } else {
                    onCompletion(false)
                }
            }
        }
    }


    private fun getAlbumPath(): String {
        val pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Ends with '/' so that callers can append a file name directly.
        return pictureDir.absolutePath + '/' + "miniLiPlay" + '/'
    }

    private fun showSavedDialog(context: Context, onCompletion: (Boolean) -> Unit) {
        DialogFactory.showConfiguredAlert(context) {
            setTitle("")
            setMessage(R.string.print_gallery_image_saved_success)
            setPositiveButton(R.string.ok) { di, _ ->
                onCompletion(true)
                di.dismiss()
            }
        }
    }

    private fun showAlreadyExistDialog(context: Context, onCompletion: (Boolean) -> Unit) {
        DialogFactory.showConfiguredAlert(context) {
            setTitle("")
            setMessage(R.string.print_gallery_already_exist_warning)
            setPositiveButton(R.string.ok) { _, _ -> onCompletion(true)}
            // Cancel passes false, so saveImage reports no save.
            setNegativeButton(R.string.cancel) { di, _ ->
                di.dismiss()
                onCompletion(false)
            }
        }
    }
}
