package com.elsadex.instaxminiplay.ui.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.elsadex.instaxminiplay.util.StorageHelper
import logging.Logger
import java.io.File
import java.io.IOException

/**
 * Lets the user pick a photo with the system picker, copies it to a file in the temp folder and
 * returns that file's Uri string under the "imagepath" extra. A cancelled pick or a photo that
 * can't be read returns RESULT_CANCELED.
 */
class ImagePickerActivity : Activity() {

    private var pickRequestCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pickRequestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0)
        // The picker is opened once; a recreated activity waits for its result.
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, pickRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != pickRequestCode) return
        val picked = data?.data
        val file = if (resultCode == RESULT_OK && picked != null) copyToFile(picked) else null
        if (file != null) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_IMAGE_PATH, Uri.fromFile(file).toString()))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    /**
     * The copy keeps the photo's bytes, EXIF orientation included, so the caller can still turn
     * the picture upright.
     */
    private fun copyToFile(uri: Uri): File? {
        return try {
            val file = File(StorageHelper.getTempDir(this), "pickedImage")
            contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
                file
            }
        } catch (e: IOException) {
            Logger.error("Picked image could not be copied: " + e.localizedMessage)
            null
        }
    }

    companion object {
        private const val EXTRA_REQUEST_CODE = "requestCode"
        private const val EXTRA_IMAGE_PATH = "imagepath"

        /**
         * requestCode is the caller's; the picker is opened with the same code.
         */
        fun createIntent(context: Context, requestCode: Int): Intent {
            return Intent(context, ImagePickerActivity::class.java).putExtra(EXTRA_REQUEST_CODE, requestCode)
        }
    }
}
