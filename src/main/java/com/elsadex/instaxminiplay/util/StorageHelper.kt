/*
 * Resolves where the app keeps images, audio, logs, temp files and movies, then writes or moves
 * content into those places. On Android Q and later it uses the app's own external files and cache
 * dirs; earlier releases use shared folders. Each directory getter creates its folder on demand,
 * so callers can write into the returned File straight away. saveVideo publishes a finished file
 * to the MediaStore video collection. moveFile, downloadResponseBody and writeTextFile report
 * failure by returning the source file or null instead of throwing, while writeCameraLog lets I/O
 * errors reach the caller.
 */
package com.elsadex.instaxminiplay.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import okhttp3.ResponseBody
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.FileChannel

object StorageHelper {
    /**
     * On Android Q and later this is the app's own external files dir; earlier releases use the
     * shared WeldevikMini/Images folder, which also gets a .nomedia marker.
     */
    fun getImagesDir(context: Context): File = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) getExternalFilesSubdir(context, "Images") else getLegacyImagesDir(context)

    /**
     * Same split as getImagesDir: the per-app Audios dir on Q and later, and before that the
     * shared WeldevikMini/Audios folder with a .nomedia marker.
     */
    fun getAudiosDir(context: Context): File = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) getExternalFilesSubdir(context, "Audios") else getLegacyAudiosDir(context)

    /**
     * Logs go under the external cache dir, while CameraLog and Temp sit in the external files
     * dir.
     */
    fun getLogDir(context: Context): File = getExternalCacheSubdir(context, "Log")

    fun getCameraLogDir(context: Context): File = getExternalFilesSubdir(context, "CameraLog")

    fun getTempDir(context: Context): File = getExternalFilesSubdir(context, "Temp")

    /**
     * On Q and later, movies go to a Movies subfolder of the external cache. Earlier releases use
     * the public Movies/miniLiPlay folder, the same place saveVideo names through RELATIVE_PATH on
     * Q.
     */
    fun getMoviesDir(context: Context): File = if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) getExternalCacheSubdir(context, Environment.DIRECTORY_MOVIES) else File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "miniLiPlay").also { if (!it.exists()) it.mkdirs() }

    fun getLegacyImagesDir(context: Context): File = getAppDirectory("Images", true)

    fun getLegacyAudiosDir(context: Context): File = getAppDirectory("Audios", true)

    /**
     * Builds the path from the root of primary external storage, so folder "Images" gives <storage
     * root>/WeldevikMini/Images. If mkdirs fails, the error is reported and the File is still
     * returned. The .nomedia step is then skipped because the exists check fails.
     */
    private fun getAppDirectory(folder: String, withNoMedia: Boolean): File {
        val file =
            File(Environment.getExternalStorageDirectory().absolutePath + "/WeldevikMini/" + folder)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                CrashReporter.logNsError(1028, "Directory creation failed: ${file.absolutePath}")
            }
        }
        try {
            if (file.exists() && withNoMedia) {
                val noMedia = File(file, ".nomedia")
                // A .nomedia file tells the media scanner to keep this folder's files out of
                // galleries; any failure here is only printed.
                if (!noMedia.exists()) noMedia.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    // The name is used as the directory type, so the first volume's typed files dir is returned.
    private fun getExternalFilesSubdir(context: Context, subfolder: String): File {
        val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, subfolder)
        // Only the primary volume, the first entry, is used.
        val dir = externalFilesDirs.first()
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    private fun getExternalCacheSubdir(context: Context, subfolder: String): File {
        // The cache dir API takes no type argument, so the subfolder is appended by hand below.
        val externalCacheDirs = ContextCompat.getExternalCacheDirs(context)
        val base = externalCacheDirs.first()
        val dir = File(base, subfolder)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Only builds the path; the file itself is not created here.
     */
    fun getTempFile(context: Context, filename: String): File = File(getTempDir(context), filename)

    /**
     * On Q and later, inserts a pending MediaStore row, streams the file into it, then publishes
     * it, returning the content Uri or null if the insert or the copy failed. Before Q, it
     * registers the file's absolute path through the DATA column and returns a file Uri for
     * videoFile, whatever the insert returns.
     */
    fun saveVideo(context: Context, videoFile: File): Uri? {
        val directory = Environment.DIRECTORY_MOVIES
        val title = context.getString(R.string.app_name)
        // Invoked like a function; each call gives a fresh ContentValues already holding the MIME
        // type, title and DATE_ADDED.
        val values = VideoContentValues(title)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val video = values()
            video.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            video.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.name)
            // The bucket id is the app name's hash, so every video saved here shares one bucket.
            video.put(MediaStore.Video.Media.BUCKET_ID, title.hashCode())
            video.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, title)
            video.put(MediaStore.Video.Media.RELATIVE_PATH, "$directory/miniLiPlay")
            // Keep the entry hidden while its content is copied in.
            video.put(MediaStore.Video.Media.IS_PENDING, true)
            val contentResolver = context.contentResolver
            val videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val uri = contentResolver.insert(videoCollection, video)
            if (uri != null) {
                try {
                    val fileInputStream = FileInputStream(videoFile)
                    // The !! throws if the resolver gives no stream, and the catch below treats
                    // that like a failed copy.
                    fileInputStream.use { contentResolver.openOutputStream(uri)!!.use { outputStream ->
                        FileUtils.copy(fileInputStream, outputStream)
                    } }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed copy leaves no entry behind, and nothing is returned.
                    contentResolver.delete(uri, null, null)
                    return null
                }
                // Runs once the copy succeeded. Clearing IS_PENDING publishes the entry, and
                // DATE_TAKEN is stamped again with the finish time.
                video.put(MediaStore.Video.Media.IS_PENDING, false)
                video.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
                contentResolver.update(uri, video, null, null)
            }
            // uri is null here when the insert failed.
            return uri
        } else {
            val values = values()
            // The row points at the existing file's path; no bytes are copied on this branch.
            values.put(MediaStore.Video.VideoColumns.DATA, videoFile.absolutePath)
            val contentResolver = context.contentResolver
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            return Uri.fromFile(videoFile)
        }
    }

    /**
     * Overwrites any file of that name in CameraLog.
     */
    fun writeCameraLog(context: Context, log: String, filename: String): File {
        val dir = getCameraLogDir(context)
        val file = File(dir, filename)
        file.outputStream().use { it.write(log.toByteArray()) }
        return file
    }

    /**
     * Copies through a channel transfer and then deletes the source. On any exception it returns
     * the original file, so the caller still gets a usable path. A same-named file already in
     * toDir is overwritten.
     */
    fun moveFile(file: File, toDir: File): File {
        var target = File(toDir, file.name)
        var outStream: FileChannel? = null
        var inStream: FileChannel? = null
        try {
            outStream = FileOutputStream(target).channel
            inStream = FileInputStream(file).channel
            inStream.transferTo(0, inStream.size(), outStream)
            // Closed before the delete; the finally closes it again, which has no effect on a
            // closed channel.
            inStream.close()
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            target = file
        } finally {
            inStream?.close()
            outStream?.close()
        }
        return target
    }

    /**
     * Streams the body into destination in 4096-byte chunks and returns its absolute path, or null
     * after an IOException. Both streams are closed either way.
     */
    fun downloadResponseBody(responseBody: ResponseBody, destination: File): String? {
        var path: String? = null
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            val buffer = ByteArray(4096)
            input = responseBody.byteStream()
            output = FileOutputStream(destination)
            while (true) {
                val read = input.read(buffer)
                // -1 marks end of stream; on a short read only that many bytes are written.
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read)
            }
            output.flush()
            path = destination.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (input != null) {
                input.close()
            }

            if (output != null) {
                output.close()
            }
        }

        return path
    }

    /**
     * Writes into the Temp dir, replacing any earlier file of that name, and returns null instead
     * of throwing when writing fails.
     */
    fun writeTextFile(context: Context, content: String, filename: String): File? {
        var file: File? = null
        try {
            file = File(getTempDir(context), filename)
            val fileWriter = FileWriter(file)
            fileWriter.append(content)
            fileWriter.flush()
            fileWriter.close()
        } catch (e: IOException) {
            file = null
            e.printStackTrace()
        }
        return file
    }

    /**
     * Function-typed, so saveVideo can call values() for the base columns and then add its own.
     */
    private class VideoContentValues(private val title: String) : () -> ContentValues {
        override operator fun invoke(): ContentValues {
            val values = ContentValues()
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Video.Media.TITLE, title)
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis())
            return values
        }
    }
}
