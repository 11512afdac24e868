/*
 * Stands in for the device's picture store so the app's content resolver calls work under
 * Robolectric. Rows live in an in-memory SQLite table whose columns follow the MediaStore column
 * names the tests use. insert gives a row without _data a path under the app's files dir. openFile
 * and file() both read _data back to reach the bytes. install() must run before the app queries or
 * inserts pictures, since it registers the provider under the media authority.
 */
package com.elsadex.instaxminiplay.ui

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import org.robolectric.Robolectric

/**
 * The device's media store, which Robolectric lacks: picture rows in a table, each row's bytes in
 * the file its _data column names (a file in the app's files dir when the row was inserted
 * without one).
 */
class TestMediaStore : ContentProvider() {
    /**
     * create(null) opens a database with no file behind it, so every installed provider starts
     * with an empty table that is gone once the provider is dropped.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, bucket_display_name TEXT, " +
            "datetaken INTEGER, _display_name TEXT, relative_path TEXT, title TEXT, date_added INTEGER, is_pending INTEGER)")
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        db.query("images", projection, selection ?: uri.lastPathSegment?.toLongOrNull()?.let { "_id = $it" }, args, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = db.insert("images", null, values)
        // Only the path is stored here; the file itself is created later, when openFile opens it
        // in a mode such as "w", which includes create and truncate.
        if (values?.containsKey(MediaStore.MediaColumns.DATA) != true) {
            val file = File(context!!.filesDir, "media/$id").apply { parentFile!!.mkdirs() }
            db.execSQL("UPDATE images SET _data = ? WHERE _id = ?", arrayOf(file.path, id))
        }
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * The selection and args are ignored: the row is always the one whose _id is the URI's last
     * segment.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update("images", values, "_id = ?", arrayOf(uri.lastPathSegment))

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null

    /**
     * Finds the row's _data through query with the id from the URI, then opens that file with the
     * access given by mode, e.g. "r" for reading or "w" for writing.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null).use {
            it.moveToFirst()
            ParcelFileDescriptor.open(File(it.getString(0)), ParcelFileDescriptor.parseMode(mode))
        }

    /** The file of the one picture with this display name. */
    fun file(displayName: String): File =
        db.rawQuery("SELECT _data FROM images WHERE _display_name = ?", arrayOf(displayName)).use { it.moveToFirst(); File(it.getString(0)) }

    /**
     * Registering under MediaStore.AUTHORITY routes the app's calls on media URIs, such as
     * Images.Media.EXTERNAL_CONTENT_URI, to this provider.
     */
    companion object {
        fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
