package jp.co.elsadex.imagepickerlibrary

import android.net.Uri

class MediaItem(val path: String, val mimeType: String) {
    var contentUri: Uri? = null
    var mediaId: String? = null
    private val videoExtensions = arrayOf("mpg", "wmv", "mov", "mp4", "mts", "m2ts", "3gp", "webm", "mkv")

    /**
     * Any "video/" MIME type is a video, e.g. "video/quicktime" for a .mov. Otherwise it matches on
     * a substring of the MIME type, e.g. "application/mp4" contains "mp4" and returns true.
     */
    fun isVideo(): Boolean {
        if (mimeType.startsWith("video/")) return true
        for (extension in videoExtensions) {
            if (mimeType.contains(extension)) {
                return true
            }
        }
        return false
    }

    fun setDuration(duration: String) {

    }

    fun setVideoPath(videoPath: String?) {

    }

}
