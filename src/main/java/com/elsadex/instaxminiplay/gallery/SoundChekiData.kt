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
    val thumbnailPath: String?,
    val fileId: String?,
    val createdAt: String?,
    val speed: Int?,
    val loopCount: Int?,
    val repeatCount: Int?,
    val deviceId: String,
    val firmwareVersion: String,
    playCount: Int,
    loopIndex: Int,
    val soundChekiExpiryDate: String
) {
    /**
     * Exposed as nullable even though the constructor only accepts non-null values.
     */
    val playCount: Int? = playCount
    val loopIndex: Int? = loopIndex

    var shareUrl: String? = null

    companion object Factory {
        /**
         * Throws NullPointerException without an audio file or device info. The audio path goes
         * into thumbnailPath and the upload URL into fileId.
         */
        fun create(soundChekiInfo: ImageUpload, playCount: Int) = SoundChekiData(
            name = soundChekiInfo.uploadFileName,
            filePath = soundChekiInfo.imageFile.absolutePath,
            thumbnailPath = soundChekiInfo.audioFile!!.absolutePath,
            fileId = soundChekiInfo.uploadUrl,
            createdAt = AppUtils.nowTimestamp(),
            speed = 0,
            loopCount = 0,
            repeatCount = 0,
            deviceId = AppContext.getInstance().deviceInfo!!.modelAndSerial,
            firmwareVersion = AppContext.getInstance().deviceInfo?.fwRevision!!,
            playCount = playCount,
            loopIndex = 0,
            soundChekiExpiryDate = "0"
        )
    }

    /**
     * Returns an empty string when createdAt is null or unparsable. Otherwise it returns a
     * medium-style date in the default locale.
     */
    fun getFormattedDate(): String {
        createdAt?.let {
            try {
                // The pattern has no zone, so parsing uses the default time zone.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val date = sdf.parse(it)

                return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)

            } catch (e: ParseException) {
                return ""
            }
        } ?: return ""
    }
}
