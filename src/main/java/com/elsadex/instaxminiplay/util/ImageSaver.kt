/*
 * Saves bitmaps to local files and puts image files into the device's media gallery.
 * saveBitmapToFolder picks JPEG or PNG from the file name and passes the work to saveBitmap, which
 * compresses the bitmap into the file and returns its file Uri. publishToGallery stamps EXIF tags
 * on JPEG sources, creates a pending MediaStore image entry, streams the source bytes into it,
 * then clears the pending flag. copyAndScan is a plain file copy followed by a media scan, and
 * mediaFileExists asks MediaStore for partial path and name matches. Exceptions are caught and
 * printed, leaving a null or false result; saveBitmap still returns its Uri.
 */
package com.elsadex.instaxminiplay.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.elsadex.instaxminiLiPlay.R
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ImageSaver {
    /** The form most callers use to reach this object. */
    val instance: ImageSaver get() = this

    /**
     * Write failures are only logged; the file Uri of outputFile is returned either way.
     */
    fun saveBitmap(bitmap: Bitmap, outputFile: File, png: Boolean = false): Uri {
        try {
            val fileoutputStream = FileOutputStream(outputFile)
            // Quality 100 is the highest JPEG setting; PNG is lossless and ignores the quality
            // argument.
            if (png) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputStream)
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileoutputStream)
            }
            fileoutputStream.flush()
            fileoutputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Uri.fromFile(outputFile)
    }

    fun saveBitmapToFolder(bitmap: Bitmap, folder: File, fileName: String): Uri {
        val usePng: Boolean
        // The name is checked for ".png" first, so "shot.png" stays PNG, "shot.jpg" stays JPEG and
        // "shot" becomes "shot.jpg" as JPEG; "a.png.jpg" also matches ".png" and is written as
        // PNG.
        val newFileName = when {
            fileName.contains(".png") -> {
                usePng = true
                fileName
            }
            fileName.contains(".jpg") -> {
                usePng = false
                fileName
            }
            else -> {
                usePng = false
                "$fileName.jpg"
            }
        }

        return saveBitmap(bitmap, File(folder, newFileName), usePng)
    }

    /**
     * check if file exists
     * return true if it exists
     */
    fun mediaFileExists(context: Context, fileName: String, filePath: String): Boolean {
        try {
            val columns = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH)
            // Both arguments are wrapped in % wildcards, so any entry whose path or name merely
            // contains the given text counts as a match, not only an exact one.
            val selection =
                MediaStore.Images.Media.RELATIVE_PATH + " like ? and " + MediaStore.Images.Media.DISPLAY_NAME + " like ?"
            val selectionArgs = arrayOf("%$filePath%", "%$fileName%")

            val cursor =
                context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null)

            // use closes the cursor even on the early return; a null cursor skips the block and
            // yields false.
            cursor?.use {
                if (it.count > 0 && it.moveToNext()) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * publish to gallery
     *
     * return source file path
     */
    fun publishToGallery(sourceFile: File, fileName: String, destinationDirectoryPath: String, context: Context, mimeType: String): String? {
        try {
            // The tags are written into sourceFile itself before its bytes are read, so the
            // gallery copy carries them.
            if (mimeType == CompressFormat.JPEG.value) {
                writeExifTags(context, sourceFile.absolutePath)
            }

            val contentResourceResolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, destinationDirectoryPath)
            contentValues.put(MediaStore.Images.Media.TITLE, context.getString(R.string.app_name))
            // DATE_ADDED is in seconds, DATE_TAKEN in milliseconds.
            contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            // The entry stays pending while its bytes are written and is only marked ready after
            // the copy has finished.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, true)

            // insert returns null when MediaStore refuses the entry; that case and a null
            // descriptor both end with a null result.
            val uri = contentResourceResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                val descriptor = contentResourceResolver.openFileDescriptor(uri, "w", null) ?: return null

                descriptor.use {
                    val fileOutputStream = FileOutputStream(it.fileDescriptor)
                    // The whole source file is read into memory and written in one call.
                    fileOutputStream.write(sourceFile.readBytes())
                    fileOutputStream.close()

                    // The same ContentValues, with every field still set, is sent again; only
                    // IS_PENDING changes, to false.
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, false)
                    contentResourceResolver.update(uri, contentValues, null, null)

                    // need to scan file after creating it so it shows up in the gallery
                    MediaScannerConnection.scanFile(context, arrayOf(destinationDirectoryPath), null, null)
                }
            } else {
                return null
            }
            // On success the source path is returned, not the new MediaStore Uri.
            return sourceFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun writeExifTags(context: Context, path: String) {
        // Gives the colon-separated date followed by the time, the layout that EXIF date fields
        // use, in the default locale.
        val currentTime = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).format(Date())
        val exif = ExifInterface(path)
        exif.setAttribute(ExifInterface.TAG_ARTIST, "Acme Photo")
        exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, context.getString(R.string.app_name))
        exif.setAttribute(ExifInterface.TAG_COPYRIGHT, "Copyright " + Calendar.getInstance().get(Calendar.YEAR) + " (C) Acme Photo")
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, currentTime)
        exif.setAttribute(ExifInterface.TAG_DATETIME, currentTime)
        exif.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, currentTime)

        // saveAttributes rewrites the file on disk; any I/O error propagates to the catch in
        // publishToGallery.
        exif.saveAttributes()
    }

    /**
     * copy source file and scan
     * return destination file path
     * */
    fun copyAndScan(context: Context, sourceFile: String, destinationFile: File): String? {
        try {
            // copyTo does not overwrite by default, so an existing destination throws; the catch
            // then prints it and returns null.
            File(sourceFile).copyTo(destinationFile)
            MediaScannerConnection.scanFile(context, arrayOf(destinationFile.absolutePath), null, null)
            return destinationFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
