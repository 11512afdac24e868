/*
 * Runs a photo through an enhancement filter on a background thread and returns the saved result
 * through a callback on the main thread. The worker reads the EXIF orientation, shrinks the image
 * so that its upright height is at most 800 pixels, and turns it upright with a matrix. It then
 * passes the image to ImageEnhancement together with resources taken from a "data" folder under
 * the app's private temp directory. extractDataAssets fills the temp directory from a bundled zip
 * and has to have run before filtering, or the enhancer finds no resources. The output is scaled
 * back to the original upright size and saved as a JPEG, and any exception becomes a toast plus a
 * null callback.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.exifinterface.media.ExifInterface
import com.elsadex.instaxshare.i2fdia.ImageEnhancement
import com.elsadex.instaxshare.i2fdia.SP2
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import org.apache.commons.imaging.ImageReadException
import org.apache.commons.imaging.formats.jpeg.segments.GenericSegment

/**
 * A singleton with no mutable state; each autoFilterImage call gets its own thread.
 */
object ImageProcessor {

    private val TAG = ImageProcessor::class.java.name

    // EXIF orientation values
    private const val ORIENTATION_UNDEFINED = 0
    /**
     * The constants below use the standard EXIF orientation numbering; ORIENTATION_UNDEFINED above
     * is 0.
     */
    private const val ORIENTATION_NORMAL = 1
    private const val ORIENTATION_FLIP_HORIZONTAL = 2
    private const val ORIENTATION_ROTATE_180 = 3
    private const val ORIENTATION_FLIP_VERTICAL = 4
    private const val ORIENTATION_TRANSPOSE = 5
    private const val ORIENTATION_ROTATE_90 = 6
    private const val ORIENTATION_TRANSVERSE = 7
    private const val ORIENTATION_ROTATE_270 = 8

    /**
     * Returns at once. onComplete later runs on the main looper with the output Uri, or with null
     * if any step threw.
     */
    fun autoFilterImage(context: Context, imageUri: Uri, onComplete: (Uri?) -> Unit) {
        val autoFilterThread = AutoFilterThread(imageUri, context, onComplete)
        autoFilterThread.start()
    }

    /**
     * Holds the inputs for one filtering job; run() does all the work off the main thread.
     */
    private class AutoFilterThread(
            private val imageUri: Uri,
            private val context: Context,
            private val onComplete: (Uri?) -> Unit
    ) : Thread() {
        override fun run() {
            try {
                // The Uri's path is read as a local file path. A missing orientation tag gives
                // NORMAL (1), so orientation is 0 only when the file explicitly stores 0.
                val orientation = ExifInterface(imageUri.path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, ORIENTATION_NORMAL)
                val bitmap = BitmapFactory.decodeFile(imageUri.path)
                val rotationNeeded = isSidewaysOrientation(orientation)
                // The largest upright height passed to the enhancer, in pixels.
                val I2_IMAGE_SIZE_MAX = 800
                val uprightHeight: Int
                val uprightWidth: Int
                // Sideways orientations swap the stored width and height.
                if (rotationNeeded) {
                    uprightHeight = bitmap.width
                    uprightWidth = bitmap.height
                } else {
                    uprightHeight = bitmap.height
                    uprightWidth = bitmap.width
                }

                var resizedBitmap: Bitmap
                // Example: a 4000x3000 stored image tagged ROTATE_90 is 3000 wide and 4000 tall
                // when upright. The factor is 800/4000 = 0.2, so scaledWidth = 600. The stored
                // bitmap is scaled to 800x600, which becomes 600x800 after rotation. An unrotated
                // 3000x4000 image goes straight to 600x800.
                if (uprightHeight > I2_IMAGE_SIZE_MAX) {
                    val heightResizeFactor = I2_IMAGE_SIZE_MAX.toFloat() / uprightHeight
                    val scaledWidth = (uprightWidth * heightResizeFactor).toInt()
                    resizedBitmap = if (rotationNeeded) {
                        Bitmap.createScaledBitmap(bitmap, I2_IMAGE_SIZE_MAX, scaledWidth, true)
                    } else {
                        Bitmap.createScaledBitmap(bitmap, scaledWidth, I2_IMAGE_SIZE_MAX, true)
                    }
                } else {
                    // At or below the limit, a mutable copy is taken instead, so resizedBitmap is
                    // always a bitmap separate from the one recycled below.
                    resizedBitmap = bitmap.copy(bitmap.config, true)
                }
                // The decoded original is no longer needed once a resized or copied bitmap exists.
                bitmap.recycle()

                val rotatedBitmap: Bitmap
                var app2Segment: ByteArray? = null
                // Every defined orientation goes through the matrix, including NORMAL, where the
                // matrix is the identity. Only an explicit 0 skips it.
                if (orientation != ORIENTATION_UNDEFINED) {
                    val matrix = buildRotationMatrix(orientation)
                    rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.width, resizedBitmap.height, matrix, true)
                } else {
                    // The APP2 segment is read only in the orientation-0 branch; in every other
                    // case the enhancer gets null for it.
                    app2Segment = readApp2Segment(imageUri.path!!)
                    rotatedBitmap = resizedBitmap.copy(resizedBitmap.config, true)
                }
                // Frees the intermediate once the rotated or copied bitmap exists.
                resizedBitmap.recycle()


                // create out temp directory
                val outputDirectory = getTempDir(context)
                // A null temp directory skips filtering and throws, so the catch block reports the
                // failure through a toast and a null callback.
                if (outputDirectory != null) {
                    // This working subfolder is wiped and recreated on every run, so files from an
                    // earlier job never carry over.
                    val outputDir = File(outputDirectory.absolutePath + "/" + "ffaipii")
                    if (outputDir.exists()) {
                        deleteRecursively(outputDir)
                    }
                    outputDir.mkdirs()
                    // resources for image filtering
                    val assetDir = File(outputDirectory, "data")
                    val imageEnhancement = ImageEnhancement()
                    Log.i("I2 input Image info: ", "${rotatedBitmap.width} * ${rotatedBitmap.height}, ${rotatedBitmap.byteCount}")
                    val bitmap = imageEnhancement.enhance(context.applicationContext, assetDir.absolutePath, SP2.MODE_NORMAL_SP2, app2Segment, rotatedBitmap)
                    Log.i("I2 output Image info: ", "${bitmap.width} * ${bitmap.height}, ${bitmap.byteCount}")
                    // Scales the enhanced image back to the upright size computed before resizing.
                    // In the 4000x3000 ROTATE_90 example, that is 3000 wide by 4000 tall.
                    val sizedBitmap = Bitmap.createScaledBitmap(bitmap, uprightWidth, uprightHeight, true)
                    // Saves under a fixed file name in the temp directory, so each run replaces
                    // the previous result.
                    val imageOutputUri = ImageSaver.saveBitmapToFolder(sizedBitmap, outputDirectory, "autoFilter_img.jpg")
                    bitmap.recycle()

                    // The callback is posted to the main looper so that callers can update UI from
                    // it.
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        onComplete(imageOutputUri)
                    }
                } else {
                    throw NullPointerException()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                    onComplete(null)
                }
            }
        }

        /**
         * Pre-concatenation means the scale applies to the bitmap before the rotation does.
         * FLIP_HORIZONTAL is a mirror on x at 0 degrees, ROTATE_180 is a 180-degree rotation with
         * no scale, and TRANSPOSE combines a -270-degree rotation with a mirror on y.
         */
        private fun buildRotationMatrix(orientation: Int): Matrix {
            val matrix = Matrix()
            val degrees = rotationDegrees(orientation)
            matrix.preRotate(degrees.toFloat())  // always pre the rotate
            when (orientation) {
                ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1.0f, 1.0f)
                ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1.0f, -1.0f)
                ORIENTATION_TRANSVERSE -> matrix.preScale(-1.0f, 1.0f)
                ORIENTATION_TRANSPOSE -> matrix.preScale(1.0f, -1.0f)
            }
            return matrix
        }
    }

    /**
     * Deletes the old "data" folder, then unzips the bundled data.zip asset into the temp
     * directory root. It returns false only when something throws here. unzipStream catches and
     * logs its own IO errors, so a true result means the asset opened and the temp directory
     * existed.
     */
    fun extractDataAssets(context: Context): Boolean {
        try {
            val outputDirectory = getTempDir(context)
            val assetDir = File(outputDirectory, "data")
            if (assetDir.exists()) {
                // delete existing asset directory before extracting
                deleteRecursively(assetDir)
            }
            val resources = context.resources
            val stream = resources.assets.open("data.zip", AssetManager.ACCESS_BUFFER)
            if (outputDirectory != null) {
                unzipStream(stream, outputDirectory)
                return true
            } else throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Writes every entry under outputDirectory, turning backslashes in entry names into the
     * platform separator. Directory entries are created as folders. File entries overwrite any
     * existing file, because the stream is opened with append set to false. FileNotFoundException
     * and IOException stop the loop and are only logged, so entries extracted before the error
     * stay on disk.
     */
    private fun unzipStream(stream: InputStream, outputDirectory: File) {
        var zipin: ZipInputStream? = null
        try {
            zipin = ZipInputStream(stream)
            try {
                var entry = zipin.nextEntry
                while (entry != null) {
                    val entryName = entry.name
                    val filename = entryName.replace('\\', File.separatorChar)
                    val file = File(outputDirectory, filename)
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        // check for and create parent directories if they don't exist
                        if (!file.parentFile.exists()) {
                            file.parentFile.mkdirs()
                        }
                        // unzip the file
                        val output = FileOutputStream(file.absolutePath, false)
                        val buffer = ByteArray(1024)
                        // write the current file to disk
                        var readLen = zipin.read(buffer, 0, 1024)
                        while (readLen > -1) {
                            output.write(buffer, 0, readLen)
                            readLen = zipin.read(buffer, 0, 1024)
                        }
                        // close output stream
                        output.close()
                        zipin.closeEntry()
                    }
                    entry = zipin.nextEntry
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } finally {
            // Both streams are closed only when the ZipInputStream was created. The input stream
            // is closed after the zip stream in the same try block.
            if (zipin != null) {
                try {
                    zipin.close()
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed, returning false. It
     * also returns false when the file does not exist.
     */
    private fun deleteRecursively(dir: File): Boolean {
        if (dir.exists()) {
            if (dir.isDirectory) {
                val children = dir.list()
                for (i in children.indices) {
                    val success = deleteRecursively(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
            }
            return dir.delete()
        }
        return false
    }

    /**
     * Returns the data of the APP2 segments that JpegImageParser.isExifAPP1Segment accepts, and
     * only when exactly one segment passes that check. Any other count, or an ImageReadException
     * or IOException, gives null, with exceptions logged.
     */
    private fun readApp2Segment(imagePath: String): ByteArray? {
        val byteSource = org.apache.commons.imaging.common.bytesource.ByteSourceFile(File(imagePath))
        val imagingParser = org.apache.commons.imaging.formats.jpeg.JpegImageParser()
        try {
            // 0xFFE2 is the JPEG APP2 marker
            val segments = imagingParser.readSegments(byteSource, intArrayOf(0xFFE2), false)
            if (segments != null && segments.size >= 1) {
                val exifApp2Segments = segments
                    .filter { i -> org.apache.commons.imaging.formats.jpeg.JpegImageParser.isExifAPP1Segment(i as GenericSegment) }
                if (exifApp2Segments.size >= 1 && exifApp2Segments.size <= 1) {
                    val exifApp2Segment = exifApp2Segments[0] as GenericSegment
                    return exifApp2Segment.segmentData
                }
            }
        } catch (e: ImageReadException) {
            Log.e(TAG, "getExifData [Exception Happen]", e)
        } catch (e: IOException) {
            Log.e(TAG, "getExifData [Exception Happen]", e)
        }
        return null
    }

    /**
     * Degrees passed to preRotate in buildRotationMatrix. Flip-only orientations and any value
     * outside the table map to 0.
     */
    private fun rotationDegrees(orientation: Int): Int {
        return when (orientation) {
            ORIENTATION_TRANSPOSE, ORIENTATION_TRANSVERSE -> -270
            ORIENTATION_ROTATE_90 -> 90
            ORIENTATION_ROTATE_180 -> 180
            ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    /**
     * These four orientations make the stored width and height swap once the image is upright.
     */
    private fun isSidewaysOrientation(orientation: Int): Boolean {
        return orientation == ORIENTATION_TRANSPOSE || orientation == ORIENTATION_ROTATE_90 ||
                orientation == ORIENTATION_TRANSVERSE || orientation == ORIENTATION_ROTATE_270
    }

    /**
     * getDir returns the app's private "temp" directory and creates it if it is missing. The
     * result is null only if the context has no application context.
     */
    private fun getTempDir(context: Context): File? {
        return context.applicationContext?.getDir("temp", Context.MODE_PRIVATE)
    }

}
