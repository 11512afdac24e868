/*
 * Keeps the app's local SQLite store: sound cheki captures with their file paths and their upload,
 * download, delete and expiry state; frame asset paths; three frame choices per device; and
 * printed gallery images. Each public method gets the database from SQLiteOpenHelper, builds
 * ContentValues or a query, and maps cursor rows back to model objects by column position. Those
 * reads depend on the column order that onCreate and onUpgrade set up. Log data for subtotals,
 * dates and acquisition times goes through CameraLogDao, which is handed the open database. Most
 * update and delete methods first look up the row by its key and act only when it exists.
 */
package com.elsadex.instaxminiplay.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.device.counters.DateList
import app.device.counters.FramePrintTotals
import camera.protocol.DateType
import logging.Logger
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import com.elsadex.instaxminiplay.network.model.BackupDataModel
import com.elsadex.instaxminiplay.network.model.UidModel
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.FrameButton2
import java.io.File
import java.util.Date

/**
 * SQLiteOpenHelper opens the file lazily. The first writableDatabase or readableDatabase call runs
 * onCreate for a new file, or onUpgrade when the stored version is below DB_VERSION.
 */
class WeldevikMiniDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    /**
     * One dao instance, shared by the log methods below and by onCreate and onUpgrade, which pass
     * it the database on each call.
     */
    private val cameraLogDao = CameraLogDao()

    companion object {
        // Together with DB_VERSION, this file name decides which of onCreate or onUpgrade runs
        // when the database is first opened.
        private const val DB_NAME = "WeldevikMiniDB.db"

        //update DB version if any change needs
        private const val DB_VERSION = 10

        //SoundCheki Images table name
        private const val SOUND_CHEKI_IMAGES_TABLE_NAME = "SoundCheckiImages"

        //SoundCheki Image Columns
        private const val SOUND_CHEKI_IMAGES_IMAGE_UID = "_id"
        // Stored as TEXT, so the ORDER BY in getAllImages and getBackupData compares these values
        // as strings, in descending order.
        private const val SOUND_CHEKI_IMAGES_IMAGE_DATE = "_imageDate"
        private const val SOUND_CHEKI_IMAGES_IMAGE_FILE_PATH = "_imageFilePath"
        private const val SOUND_CHEKI_IMAGES_IMAGE_AUDIO_PATH = "_audioFilePath"
        private const val SOUND_CHEKI_IMAGES_IMAGE_PASSWORD = "_password"
        private const val SOUND_CHEKI_IMAGES_IMAGE_SERVER_IMAGE_UPLOAD_STATUS =
            "_serverImageUploadStatus"
        private const val SOUND_CHEKI_IMAGES_IMAGE_SERVER_AUDIO_UPLOAD_STATUS =
            "_serverAudioUploadStatus"
        private const val SOUND_CHEKI_IMAGES_IMAGE_URL_PATH = "_urlPath"
        private const val SOUND_CHEKI_IMAGES_IMAGE_DEVICE_ID = "_deviceId"
        private const val SOUND_CHEKI_IMAGES_IMAGE_FIRMWARE_VERSION = "_firmwareVersion"

        // 0 marks a live row. getAllImages, getBackupData and getDownloadableUids return only rows
        // where this is 0.
        private const val SOUND_CHEKI_IMAGES_IMAGE_DELETE_STATUS = "_deleteStatus"
        private const val SOUND_CHEKI_IMAGES_IMAGE_DOWNLOAD_STATUS = "_downloadStatus"

        // getBackupData and getDownloadableUids keep only rows with 0 here.
        private const val SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_DL_TYPE = "_soundchekiDLType"
        // TEXT with default '0'. getDownloadableUids selects only rows still holding '0', so once
        // updateExpiryDate writes another value, the row leaves that list.
        private const val SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_EXPIRY_DATE =
            "_soundChekiExpiryDate"

        // Frame asset table. Its column order is id, file name, preview, icon, large mask, large
        // image, small mask, small image (indexes 0 to 7, as getAllFrames reads them).
        private const val FRAME_TABLE_NAME_V2 = "FileFrameSet"

        // INTEGER AUTOINCREMENT key. getAllFrames passes it to initOrderNumber.
        private const val FRAME_COL1_V2 = "_id"
        private const val FRAME_PREVIEW_FILE_NAME = "_fileName"
        private const val FRAME_PREVIEW_IMAGE_PATH = "_previewPath"
        private const val FRAME_ICON_IMAGE_PATH = "_iconPath"
        private const val FRAME_LARGE_MASK_PATH = "_largeMaskPath"
        private const val FRAME_LARGE_IMAGE_PATH = "_largeImagePath"
        private const val FRAME_SMALL_MASK_PATH = "_smallMaskPath"
        private const val FRAME_SMALL_IMAGE_PATH = "_smallImagePath"

        // Print Gallery Images table
        private const val PRINT_GALLERY_IMAGES_TABLE_NAME = "PrintGalleryImages"

        // TEXT primary key, so inserting a second row with the same uid fails and
        // insertPrintGalleryImage returns -1.
        private const val PRINT_GALLERY_UID = "uid"
        private const val PRINT_GALLERY_CREATION_DATE = "creationDate"
        private const val PRINT_GALLERY_IMAGE_PATH = "imagePath"
        private const val PRINT_GALLERY_CAMERA_ID = "cameraId"
        private const val PRINT_GALLERY_FIRMWARE_VERSION = "firmwareVersion"

        //Frame Button Table for storing frame deatils for each button
        private const val FRAME_BUTTON_TABLE_NAME = "FrameSet"
        // Declared TEXT UNIQUE in onCreate, which allows at most one FrameSet row per device.
        private const val FRAME_BUTTON_FRAME_DEVICE_ID = "_deviceId"
        private const val FRAME_BUTTON_FRAME_BUTTON1 = "_frameButton1"
        private const val FRAME_BUTTON_FRAME_BUTTON2 = "_frameButton2"
        private const val FRAME_BUTTON_FRAME_BUTTON3 = "_frameButton3"
    }

    /**
     * Checks the path on the file system. getBackupData uses it to drop rows whose image or audio
     * file no longer exists.
     */
    private fun fileExists(path: String): Boolean {
        return File(path).exists()
    }

    /**
     * used to insert the sound cheki shooted images into database
     */
    fun insertImage(imageInformation: SoundChekiData): Long {
        // Every column is written because the call below uses replace. A row with the same _id is
        // deleted and written again, so re-inserting a capture overwrites all of its stored state
        // with what imageInformation holds.
        val values = ContentValues()
        values.put(SOUND_CHEKI_IMAGES_IMAGE_UID, imageInformation.name)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_DATE, imageInformation.createdAt)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_FILE_PATH, imageInformation.filePath)

        values.put(SOUND_CHEKI_IMAGES_IMAGE_AUDIO_PATH, imageInformation.audioPath)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_SERVER_IMAGE_UPLOAD_STATUS, imageInformation.imageUploadStatus)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_SERVER_AUDIO_UPLOAD_STATUS, imageInformation.audioUploadStatus)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_DELETE_STATUS, imageInformation.deleteStatus)

        values.put(SOUND_CHEKI_IMAGES_IMAGE_URL_PATH, imageInformation.urlPath)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_PASSWORD, imageInformation.password)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_DEVICE_ID, imageInformation.deviceId)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_FIRMWARE_VERSION, imageInformation.firmwareVersion)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_DOWNLOAD_STATUS, imageInformation.downloadStatus)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_DL_TYPE, imageInformation.downloadType)
        values.put(SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_EXPIRY_DATE, imageInformation.soundChekiExpiryDate)

        // Opening the database sits outside the try, so a failure to open propagates to the caller
        // instead of returning -1.
        val db: SQLiteDatabase = this.writableDatabase
        var id: Long = -1
        // replace returns -1 when the row cannot be written; a thrown exception is logged and also
        // leaves -1.
        try {
            id = db.replace(SOUND_CHEKI_IMAGES_TABLE_NAME, null, values)
        } catch (e: Exception) {
            Logger.instance.info("Exception occurred " + e.message)
        }
        return id
    }

    /**
     * used to insert the full image frame names into database
     */
    fun insertFileFrame(fileName: String, frameModel: DeviceState): Long {
        val values = ContentValues()
        // getAllFrames reads these back by position. The file name comes back as name, and
        // each DeviceState field comes back into the same field it was taken from.
        values.put(FRAME_PREVIEW_FILE_NAME, fileName)
        values.put(FRAME_PREVIEW_IMAGE_PATH, frameModel.framePath)
        values.put(FRAME_ICON_IMAGE_PATH, frameModel.iconPath)
        values.put(FRAME_LARGE_MASK_PATH, frameModel.largeMaskPath)
        values.put(FRAME_LARGE_IMAGE_PATH, frameModel.largeImagePath)
        values.put(FRAME_SMALL_MASK_PATH, frameModel.smallMaskPath)
        values.put(FRAME_SMALL_IMAGE_PATH, frameModel.smallImagePath)
        val db: SQLiteDatabase = this.writableDatabase
        // Nothing here blocks two rows with the same file name. deleteFileFrame deletes by name,
        // so it removes every row sharing that name.
        return db.insert(FRAME_TABLE_NAME_V2, null, values)
    }

    /**
     * used to insert the frame Index into database
     */
    fun insertFrameButton(
        deviceId: String?,
        frameButton: String?,
        button: FrameButton2
    ): Long {
        val values = ContentValues()
        values.put(FRAME_BUTTON_FRAME_DEVICE_ID, deviceId)

        // Only the chosen button column is set, so the other two button columns start as NULL in
        // the new row.
        when (button) {
            FrameButton2.FRAME_BUTTON1 -> values.put(FRAME_BUTTON_FRAME_BUTTON1, frameButton)
            FrameButton2.FRAME_BUTTON2 -> values.put(FRAME_BUTTON_FRAME_BUTTON2, frameButton)
            FrameButton2.FRAME_BUTTON3 -> values.put(FRAME_BUTTON_FRAME_BUTTON3, frameButton)
        }

        val db: SQLiteDatabase = this.writableDatabase
        // Because the device id is UNIQUE, a second insert for the same device returns -1 and
        // writes nothing. updateFrameButton is the path for changing an existing device row.
        return db.insert(FRAME_BUTTON_TABLE_NAME, null, values)
    }

    /**
     * used to insert Print Gallery Image
     */
    fun insertPrintGalleryImage(printGalleryDataModel: PrintGalleryDataModel): Long {
        val values = ContentValues()
        values.put(PRINT_GALLERY_UID, printGalleryDataModel.uid)
        values.put(PRINT_GALLERY_CREATION_DATE, printGalleryDataModel.creationDate)
        values.put(PRINT_GALLERY_IMAGE_PATH, printGalleryDataModel.imagePath)
        values.put(PRINT_GALLERY_CAMERA_ID, printGalleryDataModel.cameraId)
        values.put(PRINT_GALLERY_FIRMWARE_VERSION, printGalleryDataModel.firmwareVersion)

        val db = this.writableDatabase
        var id: Long = -1
        try {
            // insert returns -1 on a failed write, such as a repeated uid; other exceptions are
            // logged and also leave -1.
            id = db.insert(PRINT_GALLERY_IMAGES_TABLE_NAME, null, values)
        } catch (e: Exception) {
            Logger.instance.info("Exception occurred ${e.message}")
        }
        return id
    }

    /**
     * used to get Print Gallery Images
     */
    fun getPrintGalleryImages(): ArrayList<PrintGalleryDataModel> {
        // The newest-first order is a descending string comparison of creationDate.
        val selectQuery =
            "SELECT * FROM $PRINT_GALLERY_IMAGES_TABLE_NAME ORDER BY $PRINT_GALLERY_CREATION_DATE DESC"
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        val printGalleryImages = ArrayList<PrintGalleryDataModel>()
        try {
            while (cursor.moveToNext()) {
                // Positions 0 to 4 follow the column order of the CREATE statement: uid,
                // creationDate, imagePath, cameraId, firmwareVersion.
                val image =
                    PrintGalleryDataModel(
                        uid = cursor.getString(0).toString(),
                        creationDate = cursor.getString(1).toString(),
                        imagePath = cursor.getString(2).toString(),
                        cameraId = cursor.getString(3).toString(),
                        firmwareVersion = cursor.getString(4).toString()
                    )
                printGalleryImages.add(image)
            }
        } catch (e: Exception) {
            // When reading fails partway, the rows already added are still returned.
            Logger.instance.info("Exception", e.message!!)
        }
        cursor.close()
        return printGalleryImages
    }

    /**
     *  Delete Print Gallery Image
     */
    fun deletePrintGalleryImage(imagePath: String): Boolean {
        val query =
            "SELECT * FROM $PRINT_GALLERY_IMAGES_TABLE_NAME WHERE $PRINT_GALLERY_IMAGE_PATH = ?"
        val db = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(imagePath))
        var isDeleted = false
        // Only the first row with this path is used, and the delete goes by that row's uid. If
        // several rows share the path, one call removes one of them, and true means a row was
        // found and its delete was issued.
        if (cursor.moveToFirst()) {
            db.delete(
                PRINT_GALLERY_IMAGES_TABLE_NAME,
                "$PRINT_GALLERY_UID = ?",
                arrayOf(cursor.getString(0).toString())
            )
            isDeleted = true
        }
        cursor.close()
        return isDeleted
    }

    /**
     * used to insert the subtotal logs into database
     */
    fun insertSubTotalLog(subTotalLogInfo: FramePrintTotals) {
        // Hands the writable database to CameraLogDao; the dao does the storing.
        val db: SQLiteDatabase = this.writableDatabase
        cameraLogDao.saveSubtotalLog(db, subTotalLogInfo)
    }

    /**
     * Passes the writable database, key and amount through, and returns what
     * CameraLogDao.consumeSubtotal returns.
     */
    fun consumeSubtotal(key: String, amount: Int): Int {
        val db: SQLiteDatabase = this.writableDatabase
        return cameraLogDao.consumeSubtotal(db, key, amount)
    }

    /**
     * Sets both path columns to the files' absolute paths for the row with this uid. No matching
     * row means no change, and exceptions are printed and swallowed.
     */
    fun updateFilePaths(uid: String, imagePath: File, audioPath: File) {
        try {
            val values = ContentValues()
            values.put(SOUND_CHEKI_IMAGES_IMAGE_FILE_PATH, imagePath.absolutePath)
            values.put(SOUND_CHEKI_IMAGES_IMAGE_AUDIO_PATH, audioPath.absolutePath)

            val db = this.writableDatabase
            db.update(SOUND_CHEKI_IMAGES_TABLE_NAME, values, "$SOUND_CHEKI_IMAGES_IMAGE_UID = ?", arrayOf(uid))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * used to insert the date logs into database
     */
    fun saveDateLog(dateLog: DateList, type: DateType) {
        // Writes the date log under the given DateType through CameraLogDao.
        val db: SQLiteDatabase = this.writableDatabase
        cameraLogDao.insertDateLogs(db, dateLog, type)
    }

    /**
     * used to get the date logs of the given type
     */
    fun loadDateLogs(type: DateType, limit: Int): ArrayList<String> {
        // Opens the writable database, not the readable one, and returns the dao's list for this
        // type, capped by limit as the dao applies it.
        val db: SQLiteDatabase = this.writableDatabase
        return cameraLogDao.popDateLogs(db, type, limit)
    }

    /**
     * Returns the dao's stored acquisition time for this device, or null as the dao decides.
     */
    fun getLastLogDate(deviceId: String): Date? {
        val db: SQLiteDatabase = this.readableDatabase
        return cameraLogDao.getAcquisitionTime(db, deviceId)
    }

    /**
     * Returns the row id from the dao's insert of the acquisition time for this device.
     */
    fun saveLastLogDate(deviceId: String): Long {
        val db: SQLiteDatabase = this.writableDatabase
        return cameraLogDao.insertAcquisitionTime(db, deviceId)
    }

    fun hasImage(uid: String): Boolean {
        // Returns true when at least one row has this uid; count stays 0 when moveToFirst finds no
        // row.
        val query = "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_UID=?"
        val db: SQLiteDatabase = this.readableDatabase
        val cursor = db.rawQuery(query, arrayOf(uid))
        var count: Int = 0
        if (cursor.moveToFirst()) {
            count = cursor.count
        }
        cursor.close()
        return count > 0
    }

    /**
     * Returns null when no row has this uid.
     */
    fun getImageById(uId: String): SoundChekiData? {
        val selectQuery =
            "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_UID = ?"
        val db: SQLiteDatabase = this.readableDatabase
        var soundCheki: SoundChekiData? = null

        val cursor: Cursor = db.rawQuery(selectQuery, arrayOf(uId))

        if (cursor.moveToFirst()) {
            // Arguments are read by column index, not in column order: path columns 2 and 3 and
            // url 4 come before the date at 1, and the delete status at 10 comes before device id
            // 8 and firmware 9.
            soundCheki = SoundChekiData(
                cursor.getString(0),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(1),
                cursor.getInt(5),
                cursor.getInt(6),
                cursor.getInt(10),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getInt(11),
                cursor.getInt(12),
                cursor.getString(13)
            )
            // _password (column 7) is read back into password, the reverse of insertImage, which
            // writes password into that column.
            soundCheki.password = cursor.getString(7)
        }
        cursor.close()
        return soundCheki
    }

    /**
     * used to update the server image or audio upload status
     */
    fun updateUploadStatus(uid: String?, status: Int, isAudio: Boolean) {
        val query = "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_UID = ?"
        val values = ContentValues()
        // isAudio picks which upload column gets the status. The other upload column is left
        // unchanged.
        if (isAudio)
            values.put(SOUND_CHEKI_IMAGES_IMAGE_SERVER_AUDIO_UPLOAD_STATUS, status)
        else
            values.put(SOUND_CHEKI_IMAGES_IMAGE_SERVER_IMAGE_UPLOAD_STATUS, status)

        val db: SQLiteDatabase = this.writableDatabase
        // uid.toString() turns a null uid into the text "null", so a null argument only matches a
        // row whose id is that text.
        val cursor: Cursor = db.rawQuery(query, arrayOf(uid.toString()))

        // The update runs only when the lookup found the row, so an unknown uid is a silent no-op.
        if (cursor.moveToFirst()) {
            db.update(
                SOUND_CHEKI_IMAGES_TABLE_NAME,
                values,
                "$SOUND_CHEKI_IMAGES_IMAGE_UID = ?",
                arrayOf(cursor.getString(0).toString())
            )
        }
        cursor.close()
    }

    /**
     * used to delete the sound cheki based on its uid
     */
    fun deleteImage(uid: String?): Boolean {
        // Removes the row outright instead of setting _deleteStatus. Returns true only when a row
        // with this uid was found before the delete.
        val query = "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_UID = ?"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(uid.toString()))
        var isDeleted = false
        if (cursor.moveToFirst()) {
            db.delete(
                SOUND_CHEKI_IMAGES_TABLE_NAME,
                "$SOUND_CHEKI_IMAGES_IMAGE_UID = ?",
                arrayOf(cursor.getString(0).toString())
            )
            isDeleted = true
        }
        cursor.close()
        return isDeleted
    }

    /**
     * used to delete the file frame based on their name
     */
    fun deleteFileFrame(frameName: String?): Boolean {
        val query =
            "SELECT * FROM $FRAME_TABLE_NAME_V2 WHERE $FRAME_PREVIEW_FILE_NAME = ?"
        val db: SQLiteDatabase = this.writableDatabase
        // A null frameName is searched as the text "null", as elsewhere in this class.
        val cursor = db.rawQuery(query, arrayOf(frameName.toString()))
        var isDeleted = false
        if (cursor.moveToFirst()) {
            // Column 1 is _fileName, so the delete uses the same name that was searched and
            // removes every row with it.
            db.delete(
                FRAME_TABLE_NAME_V2,
                "$FRAME_PREVIEW_FILE_NAME = ?",
                arrayOf(cursor.getString(1).toString())
            )
            isDeleted = true
        }
        cursor.close()
        return isDeleted
    }

    /**
     * Changes one button column of the device's existing row. It never inserts, so a device
     * without a row from insertFrameButton is left unchanged.
     */
    fun updateFrameButton(deviceId: String?, frameName: String?, button: FrameButton2) {
        val query = "SELECT * FROM $FRAME_BUTTON_TABLE_NAME WHERE $FRAME_BUTTON_FRAME_DEVICE_ID = ?"

        val values = ContentValues()

        when (button) {
            FrameButton2.FRAME_BUTTON1 -> values.put(FRAME_BUTTON_FRAME_BUTTON1, frameName)
            FrameButton2.FRAME_BUTTON2 -> values.put(FRAME_BUTTON_FRAME_BUTTON2, frameName)
            FrameButton2.FRAME_BUTTON3 -> values.put(FRAME_BUTTON_FRAME_BUTTON3, frameName)
        }
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor = db.rawQuery(query, arrayOf(deviceId.toString()))

        if (cursor.moveToFirst()) {
            db.update(
                FRAME_BUTTON_TABLE_NAME,
                values,
                "$FRAME_BUTTON_FRAME_DEVICE_ID = ?",
                arrayOf(cursor.getString(0).toString())
            )
        }
        cursor.close()
    }


    /**
     * Setting any status other than 0 takes the row out of getDownloadableUids.
     */
    fun updateDownloadStatus(uid: String?, status: Int) {
        val query = "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_UID = ?"
        val values = ContentValues()

        values.put(SOUND_CHEKI_IMAGES_IMAGE_DOWNLOAD_STATUS, status)


        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor = db.rawQuery(query, arrayOf(uid.toString()))

        if (cursor.moveToFirst()) {
            db.update(
                SOUND_CHEKI_IMAGES_TABLE_NAME,
                values,
                "$SOUND_CHEKI_IMAGES_IMAGE_UID = ?",
                arrayOf(cursor.getString(0).toString())
            )
        }
        cursor.close()
    }

    /**
     * Writing anything but '0' takes the row out of getDownloadableUids.
     */
    fun updateExpiryDate(uid: String?, expiryDate: String) {
        val query = "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_UID = ?"
        val values = ContentValues()
        values.put(SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_EXPIRY_DATE, expiryDate)

        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor = db.rawQuery(query, arrayOf(uid.toString()))

        if (cursor.moveToFirst()) {
            db.update(SOUND_CHEKI_IMAGES_TABLE_NAME, values, "$SOUND_CHEKI_IMAGES_IMAGE_UID = ?",
                arrayOf(cursor.getString(0).toString())
            )
        }
        cursor.close()
    }

    /**
     * used to get all sound chekies from database
     */
    fun getAllImages(): ArrayList<SoundChekiData> {
        // Returns only rows whose delete status is 0, newest first by the date text, with the same
        // positional mapping as getImageById.
        val selectQuery =
            "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_DELETE_STATUS == 0 ORDER BY $SOUND_CHEKI_IMAGES_IMAGE_DATE DESC"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor =
            db.rawQuery(selectQuery, null)
        val imageInformation = ArrayList<SoundChekiData>()
        while (cursor.moveToNext()) {
            val image = SoundChekiData(
                cursor.getString(0),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(1),
                cursor.getInt(5),
                cursor.getInt(6),
                cursor.getInt(10),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getInt(11),
                cursor.getInt(12),
                cursor.getString(13)
            )
            image.password = cursor.getString(7)
            imageInformation.add(image)
        }
        cursor.close()
        return imageInformation
    }

    /**
     * retrieves all sound cheki for backup
     */
    fun getBackupData(): ArrayList<BackupDataModel> {
        // Returns live rows where both uploads are marked 1 and the download type is 0. For
        // example, a row with image status 1 and audio status 0 is skipped until
        // updateUploadStatus sets audio to 1.
        val selectQuery =
            "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_DELETE_STATUS == 0 AND ($SOUND_CHEKI_IMAGES_IMAGE_SERVER_IMAGE_UPLOAD_STATUS ==1 AND $SOUND_CHEKI_IMAGES_IMAGE_SERVER_AUDIO_UPLOAD_STATUS == 1 AND $SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_DL_TYPE == 0)  ORDER BY $SOUND_CHEKI_IMAGES_IMAGE_DATE DESC"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor =
            db.rawQuery(selectQuery, null)
        val imageInformation = ArrayList<BackupDataModel>()
        while (cursor.moveToNext()) {
            val uid = cursor.getString(0)
            // The stored date text goes through AppUtils.normalizeDateString before it reaches the
            // backup model; the other fields are passed as stored.
            val dateTaken =
                AppUtils.instance.normalizeDateString(cursor.getString(1))
            // The backup key is the row's uid.
            val key = uid
            val urlPath = cursor.getString(4)
            val serverImageUploadStatus = cursor.getInt(5)
            val serverAudioUploadStatus = cursor.getInt(6)
            val deleteStatus = cursor.getInt(10)
            val deviceId = cursor.getString(8)
            val firmwareVersion = cursor.getString(9)
            val password = cursor.getString(7)
            val downloadStatus = cursor.getInt(11)
            val imageFilePath = cursor.getString(2)
            val audioFilePath = cursor.getString(3)
            val expiryDate = cursor.getString(13)
            // Rows that pass the query are still dropped when either file is missing, so the
            // result can be shorter than the row count.
            if (this.fileExists(imageFilePath) && this.fileExists(audioFilePath)) {
                val image = BackupDataModel(
                    key,
                    imageFilePath,
                    audioFilePath,
                    serverImageUploadStatus,
                    serverAudioUploadStatus,
                    deleteStatus,
                    deviceId,
                    firmwareVersion,
                    dateTaken,
                    password,
                    urlPath,
                    downloadStatus,
                    expiryDate
                )
                imageInformation.add(image)
            }
        }
        cursor.close()
        return imageInformation
    }

    fun getDownloadableUids(): ArrayList<UidModel> {
        // Same filter as getBackupData, plus expiry still '0' and download status 0. Only the uid
        // is returned, and there is no file-existence check here.
        val selectQuery =
            "SELECT * FROM $SOUND_CHEKI_IMAGES_TABLE_NAME WHERE $SOUND_CHEKI_IMAGES_IMAGE_DELETE_STATUS == 0 AND ($SOUND_CHEKI_IMAGES_IMAGE_SERVER_IMAGE_UPLOAD_STATUS ==1 AND $SOUND_CHEKI_IMAGES_IMAGE_SERVER_AUDIO_UPLOAD_STATUS == 1 AND $SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_DL_TYPE == 0 AND $SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_EXPIRY_DATE == '0' AND $SOUND_CHEKI_IMAGES_IMAGE_DOWNLOAD_STATUS == 0)  ORDER BY $SOUND_CHEKI_IMAGES_IMAGE_DATE DESC"
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor =
            db.rawQuery(selectQuery, null)
        val imageInformation = ArrayList<UidModel>()
        while (cursor.moveToNext()) {
            imageInformation.add(
                UidModel(
                    cursor.getString(0)
                )
            )
        }
        cursor.close()
        return imageInformation
    }

    /**
     * retrieves all frames buttons from database based on deviceid
     */
    fun getFrameButtons(deviceId: String): ArrayList<String> {
        val selectQuery =
            "SELECT * FROM $FRAME_BUTTON_TABLE_NAME WHERE $FRAME_BUTTON_FRAME_DEVICE_ID=?"
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor =
            db.rawQuery(selectQuery, arrayOf(deviceId))
        val frameButton = ArrayList<String>()

        // With a matching row, the list holds four entries: index 0 is the device id and indexes 1
        // to 3 are the three button columns, which may be null. Without a matching row, the list
        // is empty.
        if (cursor.moveToFirst()) {
            frameButton.add(0, cursor.getString(0))
            frameButton.add(1, cursor.getString(1))
            frameButton.add(2, cursor.getString(2))
            frameButton.add(3, cursor.getString(3))
        }
        cursor.close()
        return frameButton
    }


    /**
     * retrieves all file frames from database
     */
    fun getAllFrames(): ArrayList<DeviceState> {
        // Reads every frame row in table order; columns 0 to 7 map onto the DeviceState fields in
        // the same order insertFileFrame wrote them.
        val selectQuery = "SELECT * FROM $FRAME_TABLE_NAME_V2 "
        val db: SQLiteDatabase = this.writableDatabase
        val cursor: Cursor =
            db.rawQuery(selectQuery, null)
        val frameInformation = ArrayList<DeviceState>()

        while (cursor.moveToNext()) {
            val frame = DeviceState()
            frame.initOrderNumber(cursor.getInt(0))
            frame.name = cursor.getString(1)
            frame.framePath = cursor.getString(2)
            frame.iconPath = cursor.getString(3)
            frame.largeMaskPath = cursor.getString(4)
            frame.largeImagePath = cursor.getString(5)
            frame.smallMaskPath = cursor.getString(6)
            frame.smallImagePath = cursor.getString(7)
            frameInformation.add(frame)
        }
        cursor.close()
        return frameInformation
    }

    /**
     * Steps run in order and depend on the old version. Upgrading from 6 runs the frame table
     * check, the dao step, the three ALTERs and the print gallery create. Upgrading from 8 skips
     * the ALTERs.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (null != db) {
            // IF NOT EXISTS makes this safe to run on every upgrade, whatever oldVersion is.
            db.execSQL("CREATE TABLE IF NOT EXISTS $FRAME_TABLE_NAME_V2($FRAME_COL1_V2 INTEGER PRIMARY KEY AUTOINCREMENT,$FRAME_PREVIEW_FILE_NAME TEXT,$FRAME_PREVIEW_IMAGE_PATH TEXT,$FRAME_ICON_IMAGE_PATH TEXT,$FRAME_LARGE_MASK_PATH TEXT,$FRAME_LARGE_IMAGE_PATH TEXT,$FRAME_SMALL_MASK_PATH TEXT,$FRAME_SMALL_IMAGE_PATH TEXT)")

            // Runs before the version checks below, with the same versions; which log tables it
            // touches is the dao's decision.
            cameraLogDao.recreateTables(db, oldVersion, newVersion)
            // The ALTERs append the columns in the same order as onCreate's last three, so indexes
            // 11 to 13 read the same on upgraded and new databases. They run only below 7, because
            // adding an existing column again fails.
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE $SOUND_CHEKI_IMAGES_TABLE_NAME ADD COLUMN $SOUND_CHEKI_IMAGES_IMAGE_DOWNLOAD_STATUS INTEGER DEFAULT 0")
                db.execSQL("ALTER TABLE $SOUND_CHEKI_IMAGES_TABLE_NAME ADD COLUMN $SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_DL_TYPE INTEGER DEFAULT 0")
                db.execSQL("ALTER TABLE $SOUND_CHEKI_IMAGES_TABLE_NAME ADD COLUMN $SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_EXPIRY_DATE TEXT DEFAULT '0'")
            }
            // Only databases older than 10 can lack this table, and IF NOT EXISTS covers one that
            // already has it.
            if (oldVersion < 10) {
                db.execSQL("CREATE TABLE IF NOT EXISTS $PRINT_GALLERY_IMAGES_TABLE_NAME($PRINT_GALLERY_UID TEXT PRIMARY KEY,$PRINT_GALLERY_CREATION_DATE TEXT,$PRINT_GALLERY_IMAGE_PATH TEXT,$PRINT_GALLERY_CAMERA_ID TEXT,$PRINT_GALLERY_FIRMWARE_VERSION TEXT)")
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        if (null != db) {
            // Column order here fixes the cursor indexes 0 to 13 used by getImageById,
            // getAllImages and getBackupData. Inserting or reordering a column shifts every
            // positional read.
            val CREATE_SOUND_CHEKI_IMAGES_TABLE = ("CREATE TABLE "
                    + SOUND_CHEKI_IMAGES_TABLE_NAME + "(" + SOUND_CHEKI_IMAGES_IMAGE_UID + " TEXT PRIMARY KEY," + SOUND_CHEKI_IMAGES_IMAGE_DATE + " TEXT," + SOUND_CHEKI_IMAGES_IMAGE_FILE_PATH + " TEXT," + SOUND_CHEKI_IMAGES_IMAGE_AUDIO_PATH + " TEXT," + SOUND_CHEKI_IMAGES_IMAGE_URL_PATH + " TEXT," + SOUND_CHEKI_IMAGES_IMAGE_SERVER_IMAGE_UPLOAD_STATUS + " INTEGER DEFAULT 0," + SOUND_CHEKI_IMAGES_IMAGE_SERVER_AUDIO_UPLOAD_STATUS + " INTEGER DEFAULT 0,"
                            + SOUND_CHEKI_IMAGES_IMAGE_PASSWORD + " TEXT," + SOUND_CHEKI_IMAGES_IMAGE_DEVICE_ID + " TEXT,"
                            + SOUND_CHEKI_IMAGES_IMAGE_FIRMWARE_VERSION + " TEXT," + SOUND_CHEKI_IMAGES_IMAGE_DELETE_STATUS + " INTEGER DEFAULT 0,"
                            + SOUND_CHEKI_IMAGES_IMAGE_DOWNLOAD_STATUS + " INTEGER DEFAULT 0,"
                            + SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_DL_TYPE + " INTEGER DEFAULT 0,"
                            + SOUND_CHEKI_IMAGES_IMAGE_SOUNDCHEKI_EXPIRY_DATE + " TEXT DEFAULT '0')")

            // Column order device id then buttons 1 to 3 gives the list layout returned by
            // getFrameButtons.
            val CREATE_FRAME_BUTTON_TABLE =
                ("CREATE TABLE " + FRAME_BUTTON_TABLE_NAME + "(" + FRAME_BUTTON_FRAME_DEVICE_ID + " TEXT UNIQUE," + FRAME_BUTTON_FRAME_BUTTON1 + " TEXT," + FRAME_BUTTON_FRAME_BUTTON2 + " TEXT," + FRAME_BUTTON_FRAME_BUTTON3 + " TEXT)")

            val CREATE_FRAME_TABLE_V2 =
                ("CREATE TABLE IF NOT EXISTS $FRAME_TABLE_NAME_V2($FRAME_COL1_V2 INTEGER PRIMARY KEY AUTOINCREMENT,$FRAME_PREVIEW_FILE_NAME TEXT,$FRAME_PREVIEW_IMAGE_PATH TEXT,$FRAME_ICON_IMAGE_PATH TEXT,$FRAME_LARGE_MASK_PATH TEXT,$FRAME_LARGE_IMAGE_PATH TEXT,$FRAME_SMALL_MASK_PATH TEXT,$FRAME_SMALL_IMAGE_PATH TEXT)")

            val CREATE_PRINT_GALLERY_IMAGES_TABLE =
                ("CREATE TABLE IF NOT EXISTS $PRINT_GALLERY_IMAGES_TABLE_NAME($PRINT_GALLERY_UID TEXT PRIMARY KEY,$PRINT_GALLERY_CREATION_DATE TEXT,$PRINT_GALLERY_IMAGE_PATH TEXT,$PRINT_GALLERY_CAMERA_ID TEXT,$PRINT_GALLERY_FIRMWARE_VERSION TEXT)")

            // Runs only for a new database file. The log tables come from CameraLogDao after the
            // four tables defined here.
            db.execSQL(CREATE_SOUND_CHEKI_IMAGES_TABLE)
            db.execSQL(CREATE_FRAME_BUTTON_TABLE)
            db.execSQL(CREATE_FRAME_TABLE_V2)
            db.execSQL(CREATE_PRINT_GALLERY_IMAGES_TABLE)
            cameraLogDao.createTables(db)
        }
    }
}
