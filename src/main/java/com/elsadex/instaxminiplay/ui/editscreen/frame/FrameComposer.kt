/*
 * Builds a print-ready bitmap by placing a photo from a file path into a frame template stored in
 * the app assets. createFramedBitmap loads the photo with its orientation applied, then gets the
 * template from loadTemplate. It stretches the photo to a fixed size and draws it at a fixed
 * offset on a canvas the size of the template. It then draws the template over it. Each failure
 * stage logs the same error code to CrashReporter with its own message and returns null.
 */
package com.elsadex.instaxminiplay.ui.editscreen.frame

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import com.elsadex.instaxminiplay.util.ErrorCode
import com.elsadex.instaxminiplay.util.ImageUtils
import java.io.File
import java.io.IOException

class FrameComposer(
    private val context: Context,
    private val inputImagePath: String
) {
    fun createFramedBitmap(): Bitmap? {
        val bitmap = ImageUtils.loadOrientedBitmapFromFile(File(inputImagePath))
        return when {
            bitmap == null -> {
                CrashReporter.logNsError(ErrorCode.IMAGE_WITH_FRAME_CREATION_FAILED.code, "Print Gallery image saving failed; Exif checking returned null bitmap")
                null
            }
            else -> {
                val template = loadTemplate(context)
                if (template == null) {
                    CrashReporter.logNsError(ErrorCode.IMAGE_WITH_FRAME_CREATION_FAILED.code, "Print Gallery image saving failed; Bitmap loading failed from asset folder")
                    return null
                }
                try {
                    // The photo is stretched to exactly 490x654 whatever its aspect ratio. Passing
                    // false for filter turns off bilinear filtering during the resize.
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, PRINT_FRAME_IMAGE_WIDTH, PRINT_FRAME_IMAGE_HEIGHT, false)
                    // The template sets the output size and config. The photo therefore covers x
                    // 295..785 and y 166..820 and is clipped wherever the template is smaller.
                    val output = Bitmap.createBitmap(template.width, template.height, template.config)
                    val canvas = Canvas(output)
                    canvas.drawColor(ContextCompat.getColor(context, R.color.transparent))
                    // Order matters: the photo goes down first and the template is drawn last at
                    // (0,0), so the template's pixels lie over the photo.
                    canvas.drawBitmap(scaledBitmap, PRINT_FRAME_IMAGE_LEFT_PAD, PRINT_FRAME_IMAGE_TOP_PAD, null)
                    canvas.drawBitmap(template, DEFAULT_START, DEFAULT_START, null)
                    output
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReporter.logNsError(ErrorCode.IMAGE_WITH_FRAME_CREATION_FAILED.code, "Print Gallery image saving failed; ${e.message}")
                    null
                }
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened. It also returns null when decodeStream cannot
     * decode the data, and the caller treats both cases as a missing template.
     */
    private fun loadTemplate(context: Context): Bitmap? {
        return try {
            val inputStream = context.assets.open(PRINT_GALLERY_FILE_PATH + ASSET_FRAME_TEMPLATE_NAME)
            // use closes the asset stream even if decoding throws.
            inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val PRINT_GALLERY_FILE_PATH = "PrintGallery/"
        private const val ASSET_FRAME_TEMPLATE_NAME = "icon_template_minisize_print.png"

        private const val PRINT_FRAME_IMAGE_WIDTH = 490
        private const val PRINT_FRAME_IMAGE_HEIGHT = 654

        private const val PRINT_FRAME_IMAGE_LEFT_PAD = 295f
        private const val PRINT_FRAME_IMAGE_TOP_PAD = 166f

        private const val DEFAULT_START = 0f
    }
}
