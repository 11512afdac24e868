/*
 * Scales a decoded picture to an exact size and saves it as a JPEG.
 */
package camera.protocol

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a picture file again as a JPEG of the given size and quality into a folder.
 */
object ImageResizer {

    /** Returns the path of the new file, named after the source, in [dir]. */
    fun resize(path: String?, quality: Int, dir: File, width: Int, height: Int): String {
        val source = BitmapFactory.decodeFile(path)
        // Scales to exactly width by height, so the aspect ratio is not kept; true selects
        // bilinear filtering.
        val scaled = Bitmap.createScaledBitmap(source, width, height, true)
        dir.mkdirs()
        // The name keeps only the source's base name. For example, "a/photo.png" becomes
        // dir/photo.jpg, and a file already there is overwritten.
        val target = File(dir, File(path!!).nameWithoutExtension + ".jpg")
        // quality is the 0–100 JPEG quality that Bitmap.compress takes.
        FileOutputStream(target).use { scaled.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return target.path
    }
}
