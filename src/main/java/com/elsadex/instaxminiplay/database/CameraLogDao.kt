/*
 * Stores camera log data in three SQLite tables: the last acquisition time for each device,
 * running subtotals of named counters, and a queue of log dates tagged by type. Every method works
 * directly on the SQLiteDatabase it is given, so createTables or recreateTables has to run before
 * any read or write. saveSubtotalLog adds a FramePrintTotals snapshot into the subtotal rows one
 * counter at a time, and consumeSubtotal later draws those counts down. insertDateLogs appends
 * dates under a DateType value, and popDateLogs returns a batch of them and deletes each row it
 * returns. The class keeps no state of its own.
 */
package com.elsadex.instaxminiplay.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.device.counters.DateList
import app.device.counters.FramePrintTotals
import camera.protocol.DateType
import com.elsadex.instaxminiplay.util.AppUtils
import java.util.Date

class CameraLogDao {
    /**
     * Table and column names live here so that createTables, the queries and the private
     * SubtotalIncrementer object all use the same strings.
     */
    companion object {
        //Table Name
        private const val TABLE_NAME_ACQ_TIME = "CameraLogAquasitionTime"
        /**
         * The subtotal key column is declared UNIQUE, so this table holds at most one row per
         * counter name, and the CONFLICT_REPLACE writes below depend on that.
         */
        private const val TABLE_NAME_SUBTOTAL = "SubtotalLog"
        private const val TABLE_NAME_DATE_CAMERALOG = "DateCameraLog"

        //Columns
        private const val COLUMN_DEVICE_ID = "_deviceId"
        /**
         * Both the acquisition table and the date log table use this column name for their text
         * dates.
         */
        private const val COLUMN_LOG_DATE = "_logDate"
        private const val TABLE_NAME_COL_SUBTOTALKEY = "_subtotalKey"
        private const val TABLE_NAME_COL_COUNTS = "_counts"
        private const val COL_ID = "_id"
        private const val COL_DATELOG_TYPE = "_dateLogType"
    }

    /**
     * IF NOT EXISTS leaves existing tables and their rows untouched, so calling this more than
     * once does no harm.
     */
    fun createTables(dataBase: SQLiteDatabase) {
        //CameraLogAquasitionTime
        dataBase.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME_ACQ_TIME" +
                " ($COLUMN_DEVICE_ID  TEXT UNIQUE,$COLUMN_LOG_DATE  TEXT)")

        //SubtotalLog
        dataBase.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME_SUBTOTAL" +
                " (" + TABLE_NAME_COL_SUBTOTALKEY + " " +
                " TEXT UNIQUE," + TABLE_NAME_COL_COUNTS + " " +
                " INTEGER DEFAULT 0)")

        //DateCameraLog
        dataBase.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME_DATE_CAMERALOG " +
                "($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$COL_DATELOG_TYPE INTEGER," +
                "$COLUMN_LOG_DATE TEXT)")
    }

    /**
     *
     * CameraLogAquasitionTime Table
     *
     */
    fun insertAcquisitionTime(db: SQLiteDatabase, deviceId: String): Long {
        // The device id column is UNIQUE, so with CONFLICT_REPLACE a second call for the same
        // device replaces the earlier timestamp. The result is the row id from
        // insertWithOnConflict, or -1 on error.
        val contentValues = ContentValues()
        contentValues.put(COLUMN_DEVICE_ID, deviceId)
        contentValues.put(COLUMN_LOG_DATE, AppUtils.nowTimestamp())
        return db.insertWithOnConflict(
            TABLE_NAME_ACQ_TIME,
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Runs the same three CREATE TABLE IF NOT EXISTS statements as createTables and does not use
     * the version arguments. An upgrade therefore only adds tables that are missing and never
     * changes the columns of existing ones.
     */
    fun recreateTables(dataBase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dataBase.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME_ACQ_TIME" +
                " ($COLUMN_DEVICE_ID  TEXT UNIQUE,$COLUMN_LOG_DATE  TEXT)")

        dataBase.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME_SUBTOTAL"
                + " (" + TABLE_NAME_COL_SUBTOTALKEY + " " +
                " TEXT UNIQUE," + TABLE_NAME_COL_COUNTS + " " +
                " INTEGER DEFAULT 0)")


        dataBase.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_NAME_DATE_CAMERALOG " +
                "($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$COL_DATELOG_TYPE INTEGER," +
                "$COLUMN_LOG_DATE TEXT)")
    }

    /**
     * Returns null when no row exists for the device. Otherwise it returns whatever
     * AppUtils.parseDate produces for the stored text.
     */
    fun getAcquisitionTime(db: SQLiteDatabase, deviceId: String): Date? {
        var date: Date? = null
        val options = "SELECT * FROM $TABLE_NAME_ACQ_TIME WHERE $COLUMN_DEVICE_ID=?"

        val cursor = db.rawQuery(options, arrayOf(deviceId))
        if (cursor.moveToFirst()) {
            // Index 1 relies on the column order of SELECT *, where the device id comes first and
            // the log date second.
            val originDateString = cursor.getString(1)
            date = AppUtils.parseDate(originDateString)
        }
        if (cursor != null) {
            cursor.close()
        }
        return date
    }

    /**
     *
     *
     * SubtotalLog Table
     *
     */

    fun saveSubtotalLog(db: SQLiteDatabase, subTotalLogInfo: FramePrintTotals) {
        // Each counter is stored under the fixed key string passed here, and callers of
        // consumeSubtotal must use the same strings. Several keys differ in case from their
        // property names, for example qrPositionRDPrintTimes against qrPositionRdPrintTimes, and
        // only the key string reaches the database.
        SubtotalIncrementer.addToSubtotal(
            "recordTimes",
            subTotalLogInfo.recordTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "fcExitTimes",
            subTotalLogInfo.fcExitTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal("printTimes", subTotalLogInfo.printTimes, db)
        SubtotalIncrementer.addToSubtotal(
            "qrPrintTimes",
            subTotalLogInfo.qrPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "datePrintTimes",
            subTotalLogInfo.datePrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "noFramePrintTimes",
            subTotalLogInfo.noFramePrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame1PrintTimes",
            subTotalLogInfo.frame1PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame2PrintTimes",
            subTotalLogInfo.frame2PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame3PrintTimes",
            subTotalLogInfo.frame3PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame4PrintTimes",
            subTotalLogInfo.frame4PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame5PrintTimes",
            subTotalLogInfo.frame5PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame6PrintTimes",
            subTotalLogInfo.frame6PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame7PrintTimes",
            subTotalLogInfo.frame7PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame8PrintTimes",
            subTotalLogInfo.frame8PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame9PrintTimes",
            subTotalLogInfo.frame9PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame10PrintTimes",
            subTotalLogInfo.frame10PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame11PrintTimes",
            subTotalLogInfo.frame11PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "frame12PrintTimes",
            subTotalLogInfo.frame12PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "customFrame1PrintTimes",
            subTotalLogInfo.customFrame1PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "customFrame2PrintTimes",
            subTotalLogInfo.customFrame2PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "customFrame3PrintTimes",
            subTotalLogInfo.customFrame3PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "noFilterPrintTimes",
            subTotalLogInfo.noFilterPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "filter1PrintTimes",
            subTotalLogInfo.filter1PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "filter2PrintTimes",
            subTotalLogInfo.filter2PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "filter3PrintTimes",
            subTotalLogInfo.filter3PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "filter4PrintTimes",
            subTotalLogInfo.filter4PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "filter5PrintTimes",
            subTotalLogInfo.filter5PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "filter6PrintTimes",
            subTotalLogInfo.filter6PrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrPositionRDPrintTimes",
            subTotalLogInfo.qrPositionRdPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrPositionLUPrintTimes",
            subTotalLogInfo.qrPositionLuPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrPositionRUPrintTimes",
            subTotalLogInfo.qrPositionRuPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrPositionCPrintTimes",
            subTotalLogInfo.qrPositionCPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrPositionLDPrintTimes",
            subTotalLogInfo.qrPositionLdPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrBlackPrintTimes",
            subTotalLogInfo.qrBlackPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrRedPrintTimes",
            subTotalLogInfo.qrRedPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrYellowPrintTimes",
            subTotalLogInfo.qrYellowPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrGreenPrintTimes",
            subTotalLogInfo.qrGreenPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrBluePrintTimes",
            subTotalLogInfo.qrBluePrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "qrMagentaPrintTimes",
            subTotalLogInfo.qrMagentaPrintTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "afterSoundRecordTimes",
            subTotalLogInfo.afterSoundRecordTimes,
            db
        )
        SubtotalIncrementer.addToSubtotal(
            "synchronousSoundRecordTimes",
            subTotalLogInfo.synchronousSoundRecordTimes,
            db
        )
    }

    /**
     * Adds to a counter by reading it, summing and writing the result back. For example, a stored
     * 5 plus a count of 3 writes 8, and a missing key with a count of 3 writes 3.
     */
    private object SubtotalIncrementer {
        fun addToSubtotal(key: String, count: Int, db: SQLiteDatabase) {
            // Zero or negative counts return before any query, so counters that stay at zero never
            // get a row.
            if (count <= 0) {
                return
            }

            val selectStatement =
                "SELECT $TABLE_NAME_COL_COUNTS FROM $TABLE_NAME_SUBTOTAL" +
                        " WHERE $TABLE_NAME_COL_SUBTOTALKEY = ?"

            val cursor = db.rawQuery(selectStatement, arrayOf(key))
            var newSum: Int

            if (cursor.moveToFirst()) {
                newSum = cursor.getInt(0) + count
            } else {
                newSum = count
            }
            cursor.close()

            val contentValues = ContentValues()
            contentValues.put(TABLE_NAME_COL_SUBTOTALKEY, key)
            contentValues.put(TABLE_NAME_COL_COUNTS, newSum)
            // Because the key is UNIQUE, CONFLICT_REPLACE swaps out the existing row for this key
            // rather than adding a second row.
            db.insertWithOnConflict(
                TABLE_NAME_SUBTOTAL,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        }
    }

    /**
     * Takes up to amount from the stored count and returns how much was actually taken. With 10
     * stored and an amount of 4 it returns 4 and stores 6. With 3 stored it returns 3 and stores
     * 0. With exactly 4 stored the else branch returns 4 and stores 0. A key with no row returns 0
     * and creates no row.
     */
    fun consumeSubtotal(db: SQLiteDatabase, key: String, amount: Int): Int {
        val selectionStatement =
            "SELECT $TABLE_NAME_COL_COUNTS FROM $TABLE_NAME_SUBTOTAL " +
                    "WHERE $TABLE_NAME_COL_SUBTOTALKEY=?"

        val cursor = db.rawQuery(selectionStatement, arrayOf(key))

        var result: Int

        if (cursor.moveToFirst()) {
            result = amount
            var remains = cursor.getInt(0)

            // A stored count of zero or less gives nothing and is reset to 0.
            if (remains <= 0) {
                result = 0
                remains = 0
            } else if (remains > amount) {
                remains -= amount
            } else {
                result = remains
                remains = 0
            }

            val contentValues = ContentValues()
            contentValues.put(TABLE_NAME_COL_SUBTOTALKEY, key)
            contentValues.put(TABLE_NAME_COL_COUNTS, remains)
            // The row is written back in every branch where a row was found, including when the
            // count did not change.
            db.insertWithOnConflict(
                TABLE_NAME_SUBTOTAL,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } else {
            result = 0
        }
        cursor.close()

        return result
    }

    /**
     *
     * DateCameraLog Table
     *
     */
    fun insertDateLogs(db: SQLiteDatabase, dateLog: DateList, type: DateType) {
        // An empty date list inserts nothing.
        val dateList = dateLog.dates
        for(date in dateList){
            val contentValues = ContentValues()
            contentValues.put(COL_DATELOG_TYPE, type.value)
            contentValues.put(COLUMN_LOG_DATE, date)
            // The only unique column in this table is the autoincrement id, so CONFLICT_REPLACE
            // never matches an existing row. Every date becomes a new row, duplicates included.
            db.insertWithOnConflict(TABLE_NAME_DATE_CAMERALOG, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * Returns at most limit log dates of the given type. Each returned row is deleted, so the next
     * call returns rows that have not been returned before.
     */
    fun popDateLogs(db: SQLiteDatabase, type: DateType, limit: Int): ArrayList<String>{
        val selectionStatement =
            "SELECT * FROM $TABLE_NAME_DATE_CAMERALOG " +
                    "WHERE $COL_DATELOG_TYPE=\"${type.value}\" LIMIT $limit"
        val cursor = db.rawQuery(selectionStatement, null)

        val dateLogs:ArrayList<String> = arrayListOf()
        while (cursor.moveToNext()){
            // Column 0 is the _id and column 2 is the log date, following the column order in the
            // CREATE TABLE statement.
            val id = cursor.getInt(0)
            val logDate = cursor.getString(2)
            dateLogs.add(logDate)

            // The row is deleted by its id as soon as its date has been collected. This is what
            // turns the read into a pop.
            db.delete(TABLE_NAME_DATE_CAMERALOG, "$COL_ID = ?", arrayOf(id.toString()))
        }
        cursor.close()
        return dateLogs
    }
}
