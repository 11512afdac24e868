/*
 * Holds one sound cheki record: image and audio paths, upload URL, statuses and device identity.
 * The factory builds it from an ImageUpload with every status but download set to zero and expiry
 * "0". getFormattedDate turns the creation timestamp into a localized date.
 */
package com.elsadex.instaxminiplay.gallery

import app.bluetooth.connection.AppContext
import app.device.counters.ImageUpload
import com.elsadex.instaxminiplay.util.AppUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class SoundChekiData(
    val name: String?,
    val filePath: String?,
    val audioPath: String?,
    val urlPath: String?,
    val createdAt: String?,
    val imageUploadStatus: Int?,
    val audioUploadStatus: Int?,
    val deleteStatus: Int?,
    val deviceId: String,
    val firmwareVersion: String,
    downloadStatus: Int,
    downloadType: Int,
    val soundChekiExpiryDate: String
) {
    /**
     * Constructor parameters are non-null, but they are exposed as nullable properties.
     */
    val downloadStatus: Int? = downloadStatus
    val downloadType: Int? = downloadType

    /**
     * Neither the constructor nor the factory sets it, so it is null until assigned.
     */
    var password: String? = null

    companion object Factory {
        /**
         * Throws NullPointerException without an audio file or device info. The audio path goes
         * into audioPath and the upload URL into urlPath.
         */
        fun create(soundChekiInfo: ImageUpload, downloadStatus: Int) = SoundChekiData(
            name = soundChekiInfo.uploadFileName,
            filePath = soundChekiInfo.imageFile.absolutePath,
            audioPath = soundChekiInfo.audioFile!!.absolutePath,
            urlPath = soundChekiInfo.uploadUrl,
            createdAt = AppUtils.nowTimestamp(),
            imageUploadStatus = 0,
            audioUploadStatus = 0,
            deleteStatus = 0,
            deviceId = AppContext.getInstance().deviceInfo!!.modelAndSerial,
            firmwareVersion = AppContext.getInstance().deviceInfo?.fwRevision!!,
            downloadStatus = downloadStatus,
            downloadType = 0,
            soundChekiExpiryDate = "0"
        )
    }

    fun getFormattedDate(): String {
        // A null createdAt yields an empty string.
        createdAt?.let {
            try {
                // The pattern requires milliseconds and no zone; text that does not match throws
                // ParseException, which returns an empty string.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val date = sdf.parse(it)

                // MEDIUM style in the default locale drops the time of day, leaving only the date.
                return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)

            } catch (e: ParseException) {
                return ""
            }
        } ?: return ""
    }
}
