/*
 * Reads photos, and optionally videos, from MediaStore and groups them either by the day they were
 * taken or by album bucket; it also loads thumbnails with Glide and copies a picked file into the
 * app's external .Temp folder. Both loaders query the images table and, for videos, chain a videos
 * query behind it with MergeCursor. They build a MediaItem from each row, with a content URI on
 * API 29 and later, and append it to the list for its key. Video rows also get a duration by
 * opening the file with MediaPlayer. Callers reach one shared instance through getInstance().
 */
package jp.co.elsadex.imagepickerlibrary

import android.content.Context
import android.database.MergeCursor
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import androidx.documentfile.provider.DocumentFile
import com.bumptech.glide.Glide
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ImagePickerUtil private constructor() {
    private var addedImages = ArrayList<Pair<String, Uri>>()


    /**
     * Returns date strings in the device's date format, each mapped to that day's items, with days
     * ordered newest first. Within a day, image rows come before video rows, each newest first,
     * because the merged cursor yields every image before any video.
     */
    fun loadGroupedPhotos(context: Context, withVideos: Boolean): LinkedHashMap<String, ArrayList<MediaItem>> {
        val photoItems = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID
        )
        val photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // A null cursor from either query makes the !! below throw a NullPointerException out of
        // the method.
        val photoCursor = context.contentResolver.query(photoUri, photoItems, null, null, "${MediaStore.Images.Media.DATE_TAKEN} DESC")

        val cursor = if (withVideos) {
            val videoItems = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.DURATION

            )
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val videoCursor =
                context.contentResolver.query(videoUri, videoItems, null, null, "${MediaStore.Images.Media.DATE_TAKEN} DESC")
            MergeCursor(arrayOf(photoCursor!!, videoCursor!!))
        } else {
            photoCursor!!
        }
        val photoColumn =
            if (withVideos) cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA) else 0
        val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        val mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
        // This index is read from the images cursor, but DATE_TAKEN sits at index 3 in both
        // projections, so it is also valid for the merged cursor's video rows.
        val dateColumn = photoCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN)

        // An empty or missing system date format falls back to the locale's medium date format;
        // otherwise the stored pattern goes to SimpleDateFormat.
        val dateFormatStr = Settings.System.getString(context.contentResolver, Settings.System.DATE_FORMAT)
        val dateFormat = if (TextUtils.isEmpty(dateFormatStr)) {
            android.text.format.DateFormat.getMediumDateFormat(context)
        } else {
            SimpleDateFormat(dateFormatStr)
        }

        val photos: LinkedHashMap<String, ArrayList<MediaItem>> = LinkedHashMap()

        while (cursor.moveToNext()) {
            // A row that throws is logged and skipped, and the loop goes on. For example, a null
            // DATA or MIME_TYPE value fails MediaItem's non-null parameters, and
            // MediaPlayer.create returning null for an unplayable video fails at mp.duration, so
            // that item is never added.
            try {
                val item = MediaItem(cursor.getString(pathColumn), cursor.getString(mimeTypeColumn))
                item.mediaId = cursor.getString(idColumn)
                // Video rows take the videos table URI and image rows take photoUri; for example,
                // image row id 42 becomes photoUri followed by /42.
                if (Build.VERSION.SDK_INT > 28) {
                    item.contentUri = Uri.withAppendedPath(if (item.isVideo()) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else photoUri, item.mediaId)
                }

                // 日付でグループ化
                // Truncated to local midnight so every item taken on the same day yields the same
                // key string. For example, 14:30 and 09:05 on one date share a key.
                val dateTimeMillis = cursor.getLong(dateColumn)
                val takenTime: Calendar = Calendar.getInstance()
                takenTime.timeInMillis = dateTimeMillis
                takenTime.set(Calendar.HOUR_OF_DAY, 0)
                takenTime.set(Calendar.MINUTE, 0)
                takenTime.set(Calendar.SECOND, 0)
                takenTime.set(Calendar.MILLISECOND, 0)
                val regDateKey = dateFormat.format(takenTime.time)
                if (withVideos && item.isVideo()) {
                    item.setVideoPath(cursor.getString(photoColumn))
                    // The player is created only to read the duration and is released right after,
                    // so at most one player is open at a time.
                    val mp = MediaPlayer.create(context, Uri.parse(item.path))

                    item.setDuration(formatDuration(mp.duration.toLong()))
                    mp.release()
                }
                // This either appends to the day's existing list or starts a new one, so cursor
                // order is kept within each day.
                if (photos.containsKey(regDateKey)) {
                    photos[regDateKey]?.add(item)
                } else {
                    photos[regDateKey] = arrayListOf(item)
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Closing the merged cursor closes both queries' cursors.
        cursor.close()

        if (photos.isEmpty()) return photos

        // Keys are parsed back with the same format that produced them and sorted newest day
        // first. Copying them into a new LinkedHashMap in that order fixes the iteration order
        // that callers see.
        val keys = photos.keys.sortedWith(DateTakenComparator(dateFormat))
        val sortedPhotos: LinkedHashMap<String, ArrayList<MediaItem>> = LinkedHashMap()
        for (key in keys) {
            sortedPhotos[key] = photos[key]!!
        }
        return sortedPhotos
    }

    /**
     * Groups the same rows by BUCKET_DISPLAY_NAME instead of by day, and files rows without a
     * bucket under "Home". The result is a HashMap, so bucket order is unspecified; within a
     * bucket, images come before videos, each newest first.
     */
    fun loadPhotosByBucket(context: Context, withVideos: Boolean): HashMap<String, ArrayList<MediaItem>> {
        val photoItems = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media._ID
        )
        val photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val photoCursor = context.contentResolver.query(photoUri, photoItems, null, null, "${MediaStore.Images.Media.DATE_TAKEN} DESC")

        val cursor = if (withVideos) {
            val videoItems = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.DURATION
            )
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val videoCursor =
                context.contentResolver.query(videoUri, videoItems, null, null, "${MediaStore.Images.Media.DATE_TAKEN} DESC")
            MergeCursor(arrayOf(photoCursor!!, videoCursor!!))
        } else {
            photoCursor!!
        }
        val photoColumn =
            if (withVideos) cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA) else 0
        val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        val mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
        // BUCKET_DISPLAY_NAME is at index 2 in both projections, so it serves image and video rows
        // alike.
        val bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        val photos: HashMap<String, ArrayList<MediaItem>> = HashMap()

        while (cursor.moveToNext()) {
            try {
                val path = cursor.getString(pathColumn)
                val mimeType = cursor.getString(mimeTypeColumn)
                val bucket = cursor.getString(bucketColumn) ?: "Home"
                val item = MediaItem(path, mimeType)
                item.mediaId = cursor.getString(idColumn)
                // From API 29 a content URI is built from the images (or videos) URI plus the row id.
                if (Build.VERSION.SDK_INT > 28) {
                    item.contentUri = Uri.withAppendedPath(if (item.isVideo()) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else photoUri, item.mediaId)
                }
                if (withVideos && item.isVideo()) {
                    item.setVideoPath(cursor.getString(photoColumn))
                    val mp = MediaPlayer.create(context, Uri.parse(item.path))
                    item.setDuration(formatDuration(mp.duration.toLong()))
                    mp.release()
                }
                if (photos.containsKey(bucket)) {
                    photos[bucket]?.add(item)
                } else {
                    photos[bucket] = arrayListOf(item)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cursor.close()
        return photos
    }

    /**
     * formatDuration
     * Formats duration.
     * @param duration {long}           duration
     * @result {String}                converted string
     */
    private fun formatDuration(duration: Long): String {
        // Splits milliseconds into hours, leftover minutes and leftover seconds, and drops the
        // remaining milliseconds. For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and
        // 3,725 − 3,720 = 5 seconds, which prints as "01:02:05".
        return String.format(
            "%02d:%02d:%02d",
            TimeUnit.MILLISECONDS.toHours(duration),
            TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    duration
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(duration)
            )
        )
    }

    /**
     * Prefers the content URI, which the loaders set only on API 29 and later; otherwise the file
     * path string goes to Glide.
     */
    fun loadThumbnail(context: Context, photo: MediaItem, imageView: ImageView) {
        if (photo.contentUri != null) {
            loadThumbnail(context, photo.contentUri!!, imageView)
        } else {
            Glide.with(context)
                .load(photo.path)
                .into(imageView)
        }
    }

    fun loadThumbnail(context: Context, path: Uri, imageView: ImageView) {
        // If fromSingleUri returns null, nothing is loaded and the view keeps what it showed
        // before.
        DocumentFile.fromSingleUri(context, path)?.let {
            Glide.with(context)
                .load(it.uri)
                .into(imageView)
        }
    }

    /**
     * Copies the media to filename in the external .Temp folder, replaces any earlier file with
     * that name, and returns a file URI to the copy. It first tries a plain file copy from
     * uri.path. Any exception, such as a content URI path that is no readable file, falls back to
     * streaming through the ContentResolver. The URI is returned even if neither copy wrote
     * anything.
     */
    fun copyToTempFile(context: Context, uri: Uri, filename: String): Uri {
        val tmp = File(context.getExternalFilesDir(".Temp"), filename)
        try {
            val src = File(uri.path)
            src.copyTo(tmp, true)
        } catch (e: Exception) {
        context.contentResolver.openInputStream(uri)?.use { input ->
            BufferedOutputStream(FileOutputStream(tmp, false)).use { output ->
                val buffer = ByteArray(10240)
                // Data is copied in 10,240-byte chunks until read returns -1 at the end of the
                // stream; the output is opened without append, so it replaces what the file held
                // before.
                var length = input.read(buffer)
                while (length != -1) {
                    output.write(buffer, 0, length)
                    length = input.read(buffer)
                }
            }
        }}
        // The copy keeps the photo's orientation tag: the pixels are not turned, and the edit
        // screen turns the picture upright from that tag.
        return Uri.fromFile(tmp)
    }

    /**
     * Puts later dates first by returning 1 whenever second is after first. For example, a key for
     * the 1st compared with a key for the 2nd gives 1, so the 2nd sorts ahead. It never returns 0.
     */
    private class DateTakenComparator(private val dateFormat: DateFormat) : Comparator<String> {
        override fun compare(first: String?, second: String?): Int {
            val firstDate = dateFormat.parse(first)
            val secondDate = dateFormat.parse(second)
            return if (secondDate.after(firstDate)) 1 else -1
        }
    }

    /**
     * The lazy delegate reads InstanceHolder's single instance on the first getInstance() call and
     * then returns that same instance every time.
     */
    companion object {
        private val sharedInstance: ImagePickerUtil by lazy { InstanceHolder.util }

        fun getInstance(): ImagePickerUtil {
            return sharedInstance
        }

    }

    private object InstanceHolder {
        val util = ImagePickerUtil()
    }


}
