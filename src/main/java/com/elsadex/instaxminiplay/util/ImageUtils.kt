/*
 * Holds stateless bitmap helpers for a photo-editing flow: decoding image files with their EXIF
 * orientation applied to the pixels, rewriting only the EXIF orientation tag, flipping, rotating,
 * flattening transparency onto white and stacking layers. Filter and adjustment helpers produce
 * ColorMatrix objects that callers apply when drawing, and brightness, contrast and saturation are
 * combined into one matrix. Color helpers convert between packed colors and the hue, saturation
 * and brightness values kept in BgColorProperties. copyToTempDirectory brings a content URI into
 * app-owned storage, either as a byte copy or as a white-backed JPEG. Several helpers return new
 * bitmaps, and flattenOnWhite recycles its input, so callers must track which bitmap is still
 * usable.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import logging.Logger
import com.elsadex.instaxminiplay.gallery.BgColorProperties
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.pow

object ImageUtils {

    // FilterTypes has its listing of possible filters
    enum class FilterType(value: Int) {
        NONE(0),
        MONOCHROME(1),
        SEPIA(2),
        AUTO(3)
    }

    // Creates the ColorMatrix for the matrix filters - NONE and AUTO return null
    fun createFilterMatrix(filterSelected: FilterType): ColorMatrix? {
        var colorMatrix: ColorMatrix? = null
        when (filterSelected) {
            FilterType.MONOCHROME -> {
                colorMatrix = ColorMatrix()
                // Zero saturation maps every pixel to a weighted gray of its red, green and blue.
                colorMatrix.setSaturation(0f)
            }

            FilterType.SEPIA -> {
                colorMatrix = ColorMatrix()
                // Each color row mixes input red, green and blue, with weights that shrink from
                // the red row to the blue row, which tints the image toward brown.
                colorMatrix.set(
                    floatArrayOf(
                        0.38f, 0.7f, 0.15f, 0f, 0f,
                        0.27f, 0.59f, 0.1f, 0f, 0f,
                        0.2f, 0.44f, 0.08f, 0f, 0f,
                        0f, 0f, 0f, 1f, 0f,
                        0f, 0f, 0f, 1f, 0f
                    )
                )
            }

            else -> {
            }
        }
        return colorMatrix
    }

    fun flattenOnWhite(bitmap: Bitmap): Bitmap {
        // Width, height and config come from the source, so the result is a pixel-for-pixel copy
        // with transparent areas turned white.
        val flattenedBitmap = Bitmap.createBitmap(
            bitmap.getWidth(),
            bitmap.getHeight(),
            bitmap.getConfig()
        )
        val canvas = Canvas(flattenedBitmap)
        // White is painted first so the bitmap drawn over it shows white wherever it was fully or
        // partly transparent.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // The input is recycled here, so callers must use only the returned bitmap afterwards.
        bitmap.recycle()
        return flattenedBitmap
    }

    // Also flips vertically
    fun flip(bitmap: Bitmap, horizontal: Boolean): Bitmap {
        val matrix = Matrix()
        if (horizontal) {
            // Scaling by -1 around the center mirrors in place; for example, a pixel at x=0 in a
            // 100-wide bitmap moves to x=100.
            matrix.postScale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        } else {
            matrix.postScale(1f, -1f, bitmap.width / 2f, bitmap.height / 2f)
        }
        // Filtering is on, and the result takes the transformed bounds, which for a pure flip
        // equal the source size.
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        // createBitmap sizes the result to the rotated bounds, so a 400x300 bitmap rotated 90
        // degrees comes back 300x400.
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * Decodes the file and bakes its EXIF orientation into the pixels, so the result displays
     * upright without reading the tag again; a FileNotFoundException leaves the result null.
     */
    fun loadOrientedBitmap(pathName: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val exif = ExifInterface(pathName)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )

            // EXIF orientation values 2..8
            bitmap = when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    flip(BitmapFactory.decodeFile(pathName), true)
                }

                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    flip(BitmapFactory.decodeFile(pathName), false)
                }

                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    rotate(BitmapFactory.decodeFile(pathName), 90)
                }

                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    rotate(BitmapFactory.decodeFile(pathName), 180)
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    rotate(BitmapFactory.decodeFile(pathName), 270)
                }

                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    // Transpose is built as a horizontal mirror followed by a -90 degree rotation,
                    // and each step allocates a new bitmap.
                    rotate(flip(BitmapFactory.decodeFile(pathName), true), -90)
                }

                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    // Transverse uses the same mirror, then -270 degrees, which equals a +90
                    // degree rotation.
                    rotate(flip(BitmapFactory.decodeFile(pathName), true), -270)
                }

                else -> {
                    // Normal, undefined and any unlisted tag value decode the file unchanged.
                    BitmapFactory.decodeFile(pathName)
                }
            }
        } catch (e: FileNotFoundException) {
        }
        return bitmap
    }

    /**
     * Changes only the EXIF orientation tag in place and leaves the pixels untouched; it always
     * returns the URI it was given.
     */
    fun normalizeExifOrientation(imageUri: Uri, landScape: Boolean): Uri {
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and these
        // stored, unrotated dimensions decide the branches below.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageUri.path, options)
        try {
            val exif = ExifInterface(imageUri.path!!)
            val orientation: Int = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            // Orientation values: 0 undefined, 1 normal, 3 rotate 180, 6 rotate 90, 8 rotate 270
            if (landScape) // landscape
            {
                // For a landscape target with wider-than-tall stored pixels, a normal, undefined
                // or 180 tag is rewritten to rotate-90, and any other tag is kept.
                if (options.outWidth > options.outHeight) {
                    if (orientation == ExifInterface.ORIENTATION_NORMAL
                        || orientation == ExifInterface.ORIENTATION_UNDEFINED
                    ) {
                        exif.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_ROTATE_90.toString()
                        )
                        exif.saveAttributes()
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        exif.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_ROTATE_90.toString()
                        )
                        exif.saveAttributes()
                    }
                } else {
                    // A stored image that is not wider than tall and is tagged rotate-90 is reset
                    // to normal; other tags are kept.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        exif.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL.toString()
                        )
                        exif.saveAttributes()
                    }
                }
            } else // portrait
            {
                if (options.outWidth > options.outHeight) {
                    // For a portrait target, a wide stored image tagged rotate-90 or rotate-270 is
                    // reset to normal.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        exif.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL.toString()
                        )
                        exif.saveAttributes()
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        exif.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL.toString()
                        )
                        exif.saveAttributes()
                    }
                } else {
                    // A stored image that is not wider than tall is tagged rotate-90, whatever its
                    // previous tag.
                    exif.setAttribute(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_ROTATE_90.toString()
                    )
                    exif.saveAttributes()
                }
            }
            // The logged orientation is the value read before any rewrite.
            val message =
                "Orientation=" + orientation + " width=" + options.outWidth + " height=" + options.outHeight
            println(message)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // I/O failures are printed and swallowed, so the caller gets the URI back whether or not
        // the tag was saved.
        return imageUri
    }

    /**
     * Reads only the header bounds without decoding pixels, and returns true exactly when both
     * width and height are positive.
     */
    fun isValidBitmap(uri: Uri?): Boolean {
        var isValidBitmap = false
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        try {
            // A null URI passes a null path, and any exception thrown during the decode counts as
            // invalid.
            BitmapFactory.decodeFile(uri?.path, options)
        } catch (e: Exception) {
            return false
        }

        val actualHeight = options.outHeight
        val actualWidth = options.outWidth
        if ((actualHeight <= 0) || (actualWidth <= 0)) {
            Logger.instance.info("isValidBitmap : Bitmap actual Height or width 0 : " + actualHeight + ", actualWidth : " + actualWidth)
        }
        if (actualWidth <= 0 || actualHeight <= 0) {
            isValidBitmap = false
        } else {
            isValidBitmap = true
        }
        return isValidBitmap
    }

    /**
     * Draws each bitmap in argument order over the background fill, so later layers cover earlier
     * ones; the base bitmap supplies only size and config and is not drawn itself.
     */
    fun compositeLayers(
        baseBitmapForConfig: Bitmap,
        backgroundColor: Int = Color.TRANSPARENT,
        vararg bitmaps: Bitmap
    ): Bitmap {
        val finalBitmap = Bitmap.createBitmap(
            baseBitmapForConfig.width,
            baseBitmapForConfig.height,
            baseBitmapForConfig.config
        )
        val canvas = Canvas(finalBitmap)
        canvas.drawColor(backgroundColor)
        for (src in bitmaps) {
            // Each layer is stretched to the base size with filtering off; for example, a 200x200
            // layer on a 400x300 base is scaled 2x horizontally and 1.5x vertically.
            val overlayBitmap = Bitmap.createScaledBitmap(
                src,
                baseBitmapForConfig.width,
                baseBitmapForConfig.height,
                false
            )
            canvas.drawBitmap(overlayBitmap, 0f, 0f, null)
        }
        return finalBitmap
    }

    /**
     * Builds one matrix from the EXIF tag and applies it in a single createBitmap, unlike
     * loadOrientedBitmap, which chains flips and rotations; it returns null when decoding fails or
     * an IOException occurs.
     */
    fun loadOrientedBitmapFromFile(imageFile: File): Bitmap? {
        try {
            val path = imageFile.absolutePath
            val myBitmap = BitmapFactory.decodeFile(path)
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            val matrix = Matrix()
            // EXIF orientation values 2..8
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(
                    -1f,
                    1f
                )

                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(
                    1f,
                    -1f
                )

                // preScale runs the mirror before the rotation added by postRotate, so transpose
                // is a horizontal mirror followed by -90 degrees.
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.postRotate(-90f)
                    matrix.preScale(-1f, 1f)
                }

                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                // Transverse mirrors vertically before rotating -90 degrees.
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.postRotate(-90f)
                    matrix.preScale(1f, -1f)
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }
            // Normal or undefined tags leave the matrix as identity, so the bitmap keeps its
            // decoded orientation.
            return if (myBitmap != null) {
                Bitmap.createBitmap(
                    myBitmap, 0, 0,
                    myBitmap.width, myBitmap.height,
                    matrix, true
                )
            } else null
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The formulas treat each slider value as 0..100 with 50 as neutral, and they combine the
     * saturation, brightness and contrast steps into one returned matrix.
     */
    fun buildAdjustmentMatrix(brightness: Int, contrast: Int, saturation: Int): ColorMatrix {
        val compositeMatrix = ColorMatrix()

        // Create brightness matrix
        var brightnessMatrix = ColorMatrix()
        val brightnessAdjusted: Float
        // Below 50, brightness is an additive offset on each channel: 0 gives -101.6 and 49 gives
        // about -2.0.
        if (brightness < 50) {
            brightnessAdjusted = 203.2f / 100 * brightness - 101.6f
            brightnessMatrix = ColorMatrix(
                floatArrayOf(
                    1f,
                    0f,
                    0f,
                    0f,
                    brightnessAdjusted,
                    0f,
                    1f,
                    0f,
                    0f,
                    brightnessAdjusted,
                    0f,
                    0f,
                    1f,
                    0f,
                    brightnessAdjusted,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f
                )
            )
        } else if (50 < brightness) {
            // Above 50, brightness becomes a multiplier 2^y with y=(2.54*brightness-127)/101.6, so
            // 51 gives about 1.02 and 100 gives 2^1.25, about 2.38; exactly 50 matches neither
            // branch and keeps the identity matrix.
            val a = 254.0f
            val b = 101.6f
            val orgb = 127.0f

            val y = (a / 100 * brightness - orgb) / b
            brightnessAdjusted = 2.0.pow(y.toDouble()).toFloat()
            brightnessMatrix = ColorMatrix(
                floatArrayOf(
                    brightnessAdjusted,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    brightnessAdjusted,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    brightnessAdjusted,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f
                )
            )
        }

        // Create contrast matrix
        val contrastB: Float
        val contrastA: Float
        // Contrast scales each channel by contrastA, and the offset
        // contrastB=(0.5-0.5*contrastA)*255 keeps 127.5 fixed. At 50, A is 1 and B is 0; at 100, A
        // is 1.5 and B is -63.75; at 0, A is 0.75 and B is 31.875.
        if (50 <= contrast) {
            contrastA = 2f / 100 * 0.5f * contrast + 0.5f
            contrastB = (-0.5f * contrastA + 0.5f) * 255.0f
        } else {
            contrastA = 0.5f / 100 * contrast + 0.75f
            contrastB = (-0.5f * contrastA + 0.5f) * 255.0f
        }
        val contrastMatrix = ColorMatrix(
            floatArrayOf(
                contrastA,
                0f,
                0f,
                0f,
                contrastB,
                0f,
                contrastA,
                0f,
                0f,
                contrastB,
                0f,
                0f,
                contrastA,
                0f,
                contrastB,
                0f,
                0f,
                0f,
                1f,
                0f
            )
        )

        // Set saturation
        compositeMatrix.setSaturation(saturation * .02f)

        // Calculate final ColorMatrix
        compositeMatrix.postConcat(brightnessMatrix)
        // postConcat applies after what the matrix already holds, so pixels get saturation first,
        // then brightness, then contrast. Saturation uses the value times 0.02, so 50 keeps
        // colors, 0 gives gray and 100 doubles saturation.
        compositeMatrix.postConcat(contrastMatrix)
        return compositeMatrix
    }


    /**
     * Color.HSVToColor expects saturation and value in 0..1, so values produced by colorToHsb must
     * be divided by 100 before they come back here.
     */
    fun hsvToColor(hue: Float, saturation: Float, value: Float): Int {
        val hsv = floatArrayOf(hue, saturation, value)
        return Color.HSVToColor(hsv)
    }

    /**
     * Hue stays in degrees 0..360 while saturation and brightness are scaled to 0..100; for
     * example, pure red gives hue 0, saturation 100 and brightness 100.
     */
    fun colorToHsb(color: Int): BgColorProperties {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        return BgColorProperties().apply {
            colorHue = hsv[0]
            colorSaturation = hsv[1] * 100
            colorBrightness = hsv[2] * 100
        }
    }

    /**
     *  reEncode needs to be set to false for anything but JPEG, otherwise this would create an
     *  image with a white background
     */
    fun copyToTempDirectory(
        context: Context,
        uri: Uri,
        fileName: String,
        reencode: Boolean
    ): Uri? {
        try {
            // Output goes to the app's external .Temp folder under fileName and overwrites any
            // earlier file of that name.
            val outputUri = Uri.fromFile(File(context.getExternalFilesDir(".Temp"), fileName))
            if (reencode) {
                val output = FileOutputStream(outputUri.path!!, false)
                val rawBitmap =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                    } else {
                        val source = ImageDecoder.createSource(context.contentResolver, uri)
                        ImageDecoder.decodeBitmap(source).copy(Bitmap.Config.ARGB_8888, true)
                    }
                val flattenedBitmap = Bitmap.createBitmap(
                    rawBitmap.width,
                    rawBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(flattenedBitmap)
                canvas.drawColor(Color.WHITE)
                // Source and destination rectangles match, so pixels are drawn 1:1 over the white
                // fill.
                val dest = Rect(0, 0, rawBitmap.width, rawBitmap.height)
                canvas.drawBitmap(
                    rawBitmap,
                    Rect(0, 0, rawBitmap.width, rawBitmap.height),
                    dest,
                    null
                )
                // The image is written as a quality-100 JPEG, and the stream is closed before
                // ExifInterface reopens the file to set the tag.
                flattenedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                output.flush()
                output.close()
                // A failure to write the orientation tag is logged, but the URI is still returned.
                try {
                    val exif = ExifInterface(outputUri.path!!)
                    exif.setAttribute(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL.toString()
                    )
                    exif.saveAttributes()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.instance.info("copyImageToAppTempDirectory: " + e.localizedMessage)
                }
            } else {
                // Without re-encoding, the bytes are copied unchanged in 10 KB chunks; a null
                // input stream writes nothing yet still returns the URI.
                val input = context.contentResolver.openInputStream(uri)
                if (input != null) {
                    input.use { input ->
                        BufferedOutputStream(
                            FileOutputStream(
                                outputUri.path!!, false
                            )
                        ).use { output ->
                            val buf = ByteArray(10240)
                            var count = input.read(buf)
                            while (count != -1) {
                                output.write(buf, 0, count)
                                count = input.read(buf)
                            }
                        }
                    }
                }
            }
            return outputUri
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.instance.info("copyImageToAppTempDirectory: " + e.localizedMessage)
        }
        // Any exception in either path is logged and null is returned.
        return null
    }


}
