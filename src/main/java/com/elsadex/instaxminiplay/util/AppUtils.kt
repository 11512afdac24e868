/*
 * Gathers stateless helpers used across the app: date-string conversion between UTC and the device
 * zone, password hashing, device and log text for reports, network checks, bitmap and audio file
 * handling, and building the frame list. Most date helpers share the pattern
 * yyyy-MM-dd'T'HH:mm:ss.SSS, so strings from nowTimestamp, parseDate, toLocalDateString,
 * normalizeDateString and addDaysToDate can be passed between them. Many helpers catch their own
 * exceptions and return an empty string, null or a partly built result instead of throwing, so
 * callers must check for those values. The object holds no state of its own.
 */
package com.elsadex.instaxminiplay.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.BuildConfig
import com.elsadex.instaxminiplay.database.WeldevikMiniDatabaseHelper
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import com.elsadex.instaxminiplay.network.model.BackupDataModel
import app.device.counters.PrintCounters
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object AppUtils {
    /** The form most callers use to reach this object. */
    val instance: AppUtils get() = this

    /**
     * Local time in the device's default zone, to the millisecond, in the same pattern parseDate
     * reads back.
     */
    fun nowTimestamp(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(Date())

    /**
     * Builds a JSON string whose only top-level key is "logInfo", holding a nested object of app
     * and device fields. If a put fails, the error is printed and whatever was already added is
     * returned, which can be just "{}".
     */
    fun deviceDetailsJson(): String {
        val obj = JSONObject()
        try {
            with(JSONObject()) {
                put("applicationType", "android")
                put("applicationVersion", 39.toString() + '.' + "5.1.0")
                put("os", Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name)
                put("osVersion", Build.VERSION.RELEASE)
                put("deviceName", Build.MANUFACTURER + " " + Build.MODEL)
                obj.put("logInfo", this)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    /**
     * Returns null for a null input or for text that does not match the pattern; the text is read
     * as local time in the default zone.
     */
    fun parseDate(date: String?): Date? {
        var dateValue: Date? = null
        date?.run {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            try {
                dateValue = formatter.parse(date)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return dateValue
    }

    /**
     * Digests the UTF-8 bytes of the password with SHA-256 and renders each byte as two lowercase
     * hex digits, giving a 64-character string.
     */
    fun hashPassword(password: String): String {
        var hash = password
        try {
            val bytes: ByteArray = MessageDigest.getInstance("SHA-256").digest(password.toByteArray())
            hash = ""
            for (b in bytes) {
                // The %02x format keeps leading zeros, so a byte of 0x0a becomes "0a" rather than
                // "a".
                hash += String.format("%02x", b)
            }
        } catch (e: NoSuchAlgorithmException) {
            Logger.instance.info("hashing error ${e.printStackTrace()}")
        }

        return hash
    }

    /**
     * Reads the string as UTC and writes it back in the device's default zone with the same
     * pattern. For example, "...T12:00:00.000" on a UTC+9 device becomes "...T21:00:00.000".
     * Unparseable input gives an empty string.
     */
    fun toLocalDateString(dateString: String): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val date = sdf.parse(dateString)
            // The zone must be switched after parsing and before formatting; that swap is what
            // shifts the clock time.
            sdf.timeZone = TimeZone.getDefault()
            sdf.format(date)
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * True only when the two instants are less than 24 hours apart and fall on the same day of the
     * month. For example, 23:00 and 01:00 the next day are 2 hours apart, so diff is 0, but the
     * days of the month differ, so the result is false.
     */
    fun isSameDay(date1: Date, date2: Date): Boolean {
        // Integer division truncates toward zero, so any gap under one day in either direction
        // gives 0.
        val diff = ((date1.time - date2.time) / DateUtils.DAY_IN_MILLIS).toInt()
        return if (diff == 0) {
            val dateCalender = Calendar.getInstance()
            dateCalender.time = date1
            val day1 = dateCalender[Calendar.DAY_OF_MONTH]
            dateCalender.time = date2
            val day2 = dateCalender[Calendar.DAY_OF_MONTH]
            day2 == day1
        } else false
    }

    /**
     * Returns a new counter set with all seven version fields set to 0.
     */
    fun createDefaultStatistics(): PrintCounters {
        val counters = PrintCounters()
        counters.apply {
            deviceInfoVersion = 0
            supportImgInfoVersion = 0
            batteryInfoVersion = 0
            printerFuncInfoVersion = 0
            printerHistoryInfoVersion = 0
            cameraFuncInfoVersion = 0
            cameraHistoryInfoVersion = 0
        }
        return counters
    }

    fun createStoreIntent(): Intent{
        return try {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.elsadex.instaxminiLiPlay")
            )
        } catch (anfe: ActivityNotFoundException) {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.elsadex.instaxminiLiPlay")
            )
        }
    }

    /**
     * Returns true only when the connectivity service is a ConnectivityManager and its active
     * network reports being connected; no service or no active network gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        var isNetworkAvailable = false
        val connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityService is ConnectivityManager) {
            val activeNetworkInfo = connectivityService.activeNetworkInfo
            if (activeNetworkInfo != null)
                isNetworkAvailable = activeNetworkInfo.isConnected
        }
        return isNetworkAvailable
    }

    /**
     * Combines parseDate with the locale's medium date style. A null or unparseable input gives an
     * empty string.
     */
    fun formatDisplayDate(date: String?): String {
        var dateString = ""
        date?.run {
            parseDate(date)?.run {
                try {
                    dateString = DateFormat.getDateInstance(
                        DateFormat.MEDIUM,
                        Locale.getDefault()
                    ).format(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return dateString
    }


    /**
     * Builds the frame list in a fixed order: one entry per object in the frame_resource.json
     * asset, then one per custom frame stored in the database, then a final entry for creating a
     * new custom frame. The database must not be null. An IOException returns the entries
     * collected so far, while a JSON error is not caught and reaches the caller.
     */
    fun loadFrames(
        context: Context,
        database: WeldevikMiniDatabaseHelper?
    ): ArrayList<DeviceState> {
        val deviceStateArrayList: ArrayList<DeviceState> = ArrayList()
        val framesArray: JSONArray
        val framesJson: String
        try {
            val inputStream: InputStream = context.assets.open("frame_resource.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            framesJson = String(buffer, Charsets.UTF_8)
            framesArray = JSONArray(framesJson)
            for (i in 0 until framesArray.length()) {
                val state = DeviceState()
                // Asset entries get their array index as order number, starting at 0.
                state.initOrderNumber(i)
                val frameResources = framesArray.getJSONObject(i)

                // The raw title, underscores included, is also the name of the string resource
                // used for the display name.
                state.title = frameResources.getString("title").replace("_", " ")
                state.name = getStringResourceByName(context, frameResources.getString("title"))
                state.framePath = frameResources.getString("frame")
                state.iconPath = frameResources.getString("icon")
                state.largeMaskPath = frameResources.getString("mask_large")
                state.largeImagePath = frameResources.getString("jpeg_large")
                state.smallMaskPath = frameResources.getString("mask_small")
                state.smallImagePath = frameResources.getString("jpeg_small")
                state.isNew = frameResources.getBoolean("is_new")

                deviceStateArrayList.add(state)
            }
            // Add Custom frame
            val customFrames = database!!.getAllFrames()
            var customFrameCounter = 0
            // Custom frames are added only when the private "Frames" directory exists; otherwise
            // the counter stays at 0.
            if (context.getDir("Frames", Context.MODE_PRIVATE).exists()) {
                for (index in customFrames.indices) {
                    customFrameCounter++
                    val state = DeviceState()
                    // Order numbers here are the list size plus one, so with 10 asset entries
                    // (orders 0 to 9) the first custom frame gets 11.
                    state.initOrderNumber(deviceStateArrayList.size + 1)
                    state.fileName = customFrames[index].name
                    state.title = customFrames[index].name
                    state.customNumber = customFrameCounter.toString()
                    state.name = context.getString(R.string.custom_frame) + " " + customFrameCounter
                    state.framePath = customFrames[index].framePath
                    state.iconPath = customFrames[index].iconPath
                    state.largeMaskPath = customFrames[index].largeMaskPath
                    state.largeImagePath= customFrames[index].largeImagePath
                    state.smallMaskPath = customFrames[index].smallMaskPath
                    state.smallImagePath = customFrames[index].smallImagePath
                    deviceStateArrayList.add(state)
                }
            }
            // The create entry is numbered one past the last custom frame: with 3 custom frames it
            // is named with 4, and with none it is named with 1.
            customFrameCounter++
            val state = DeviceState()
            state.initOrderNumber(deviceStateArrayList.size + 1)
            state.title = ""
            state.name = context.getString(R.string.custom_frame) + " " + customFrameCounter
            state.framePath = context.getString(R.string.create_custom_frame)
            // Here iconPath holds a drawable id as a decimal string, while asset entries hold
            // the icon name.
            state.iconPath = R.drawable.icon_flame_plus.toString()
            deviceStateArrayList.add(state)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return deviceStateArrayList
    }

    /**
     * getIdentifier returns 0 when no string resource has that name, and getString then throws
     * Resources.NotFoundException, so every asset title needs a matching string resource.
     */
    private fun getStringResourceByName(context: Context, name: String): String {
        val resources: Resources = context.resources
        val resId = resources.getIdentifier(name, "string", context.packageName)
        return resources.getString(resId)
    }

    /**
     * Turns a backup model into a SoundChekiData record and inserts it through the database
     * helper. It returns true even when the database is null and nothing is inserted. Only
     * IOException gives false; a null creation date or firmware version throws and reaches the
     * caller.
     */
    fun saveBackupRecord(
        context: Context,
        soundChekiDataModel: BackupDataModel,
        database: WeldevikMiniDatabaseHelper?,
        imagePath: String,
        audioPath: String
    ): Boolean {
        return try {
            // The device's ANDROID_ID tags the record; a random UUID is used when the setting is
            // null.
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: UUID.randomUUID().toString()
            // A null download status falls back to 0, and a null expiry date falls back to the
            // string "0".
            val downloadStatusId = try {
                soundChekiDataModel.downloadStatus!!
            } catch (ex: Exception) {
                ex.printStackTrace()
                0
            }
            val expiryDate = try {
                soundChekiDataModel.soundChekiExpiryDate!!
            } catch (ex: Exception) {
                ex.printStackTrace()
                "0"
            }
            val id = soundChekiDataModel.uId
            val path = soundChekiDataModel.urlPath
            // The model's creation time is taken as UTC and stored in local time.
            val creationDate = toLocalDateString(soundChekiDataModel.creationDateTime!!)
            val uploadImageStatus = soundChekiDataModel.imageUploadStatus
            val uploadAudioStatus = soundChekiDataModel.audioUploadStatus
            val deleteStatus = soundChekiDataModel.deleteStatus
            val firmwareVersion = soundChekiDataModel.firmwareVersion!!
            val cheki = SoundChekiData(
                id,
                imagePath, audioPath, path, creationDate, uploadImageStatus, uploadAudioStatus,
                deleteStatus, androidId, firmwareVersion, downloadStatusId, 0, expiryDate
            )

            // The play password comes from the model's password field.
            cheki.password = soundChekiDataModel.password
            database?.run {
                insertImage(cheki)
            }
            true
        } catch (ex: IOException) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * Captures the view's drawing cache, scales it to 600 by 800 pixels and writes it as PNG to
     * the given path. The path is returned whether or not the write succeeded, because write
     * errors are only printed.
     */
    fun saveViewAsPng(view: ImageView, selectedOutputPath: String): String {

        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        var newBitmap = Bitmap.createScaledBitmap(bitmap, 600, 800, true)

        try {
            val file = File(selectedOutputPath)
            val out: OutputStream = FileOutputStream(file)
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectedOutputPath
    }

    /**
     * Gives each view a software layer drawn with anti-aliasing and bitmap filtering enabled.
     */
    fun enableSoftwareLayers(vararg views: View)  = views.forEach { v ->
        val p = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, p)
    }

    /**
     * The reverse of toLocalDateString: the string is read as local time by parseDate and written
     * back as UTC in the same pattern. An unparseable string gives an empty string.
     */
    fun normalizeDateString(dateString: String): String{
        return try {
            dateString.run{
                parseDate(dateString)?.run {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    sdf.format(this) ?: ""
                }
            } ?: ""
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Opens the audio with a temporary MediaPlayer only to read its duration in milliseconds,
     * releases the player, then formats the duration with formatDuration.
     */
    fun getAudioDurationText(uri: String?, context: Context): String {
        return try {
            val mp =
                MediaPlayer.create(context, Uri.parse(uri))
            val duration = mp.duration
            mp.release()
            formatDuration(duration.toLong())
        } catch (e: ParseException) {
            e.printStackTrace()
            "10000"
        }
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds plus a millisecond part. For
     * example, 3723450 gives 3723 % 60 = 3 seconds, 62 % 60 = 2 minutes and 1 hour, so the result
     * is "01:02:03.450".
     */
    private fun formatDuration(millis: Long): String {
        val second = (millis / 1000 % 60).toInt()
        val minute = (millis / (1000 * 60) % 60).toInt()
        // Hours wrap at 24, so a duration of a day or more loses whole days.
        val hour = (millis / (1000 * 60 * 60) % 24).toInt()
        // The millisecond part is not padded: 5 ms gives "00:00:00.5".
        val ms = (millis % 1000f).toInt()
        var strHour = hour.toString()
        var strMinute = minute.toString()
        var strSecond = second.toString()
        if (hour < 10) {
            strHour = "0$hour"
        }
        if (minute < 10) {
            strMinute = "0$minute"
        }
        if (second < 10) {
            strSecond = "0$second"
        }
        return "$strHour:$strMinute:$strSecond.$ms"
    }

    /**
     * Decodes the file, then redraws it through a matrix built from its EXIF orientation, so the
     * returned bitmap is upright. Undefined or normal orientation leaves the matrix as identity. A
     * file that cannot be decoded gives null.
     */
    fun loadRotatedBitmap(file: File?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeFile(file?.absolutePath)
            file!!.run {
                val exif = ExifInterface(file.absolutePath)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1F, 1F)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180F)
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1F, -1F)
                    // preScale acts before the rotation, so the image is mirrored horizontally and
                    // then rotated by -90 degrees; the transverse case below mirrors vertically
                    // instead.
                    ExifInterface.ORIENTATION_TRANSPOSE -> {
                        matrix.postRotate(-90F)
                        matrix.preScale(-1F, 1F)
                    }
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
                    ExifInterface.ORIENTATION_TRANSVERSE -> {
                        matrix.postRotate(-90F)
                        matrix.preScale(1F, -1F)
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270F)
                }
                bitmap?.let { source ->
                    bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return bitmap
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the given file and returns that same file. A
     * null bitmap still creates an empty file, and write errors are only printed.
     */
    fun saveBitmapAsJpeg(bmp: Bitmap?, file: File?): File? {
        try {
            val out: OutputStream = FileOutputStream(File(file?.absolutePath!!))
            bmp?.run {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Moves the timestamp by whole calendar days and keeps the clock time; negative values move it
     * back. A null or unparseable input gives an empty string.
     */
    fun addDaysToDate(date: String?, days: Int): String {
        var newDate = ""
        date?.run{
            try {
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                val c = Calendar.getInstance()
                c.time = format.parse(date)
                c.add(Calendar.DATE, days)
                newDate = format.format(c.time)
            } catch (e: ParseException) {
                newDate = ""
            }
        }
        return newDate
    }

    fun formatDate(date: Date, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * The time part uses underscores, so the file name contains no colons.
     */
    fun createLogFileName(date: Date): String {
        return formatDate(date, "yyyy-MM-dd-HH_mm_ss") + ".txt"
    }

    /**
     * Prefixes the log with a header of labelled lines: profile number, log time, the log file
     * name from createLogFileName, device model, OS release, app build date, app name and version.
     * Every header line starts with a newline, and the log text follows on its own line.
     */
    fun buildLogReport(log: String, logDate: Date, profile: Int): String {
        val profLine = "\nLog_Profile   : $profile"
        val dateLine = "\nLog_Date      : " + formatDate(logDate, "yyyy/MM/dd HH:mm:ss")
        val logName = "\nLog_FileName  : " + createLogFileName(logDate)
        val deviceLine = "\nTerminal_Name : " + Build.MANUFACTURER + " " + Build.MODEL
        val deviceOsLine = "\nTerminal_OS   : " + Build.VERSION.RELEASE
        val appDateLine = "\nAPP_Date      : " + formatDate(BuildConfig.BUILD_DATE, "yyyy/MM/dd")
        return "\nLog Info" +
                "\n-----------------------------------" +
                profLine + dateLine + logName + deviceLine + deviceOsLine +
                "\nAPP_Name      : Test APP for DM1 Log function" +
                appDateLine +
                "\nAPP_Version   : v5.1.0(39)" +
                "\n" + log
    }
}
