/*
 * Tests the image picker with three photos put into TestMediaStore, each with a date taken and a
 * rotate-90 orientation tag. The picker groups the photos by the day they were taken, newest day
 * first, with a heading cell before each day's photos. Tapping a photo ends the picker with
 * RESULT_OK and a file URI under "imagepath". That URI points at a copy whose bytes equal the
 * original's.
 */
package com.elsadex.instaxminiplay.ui.imagepicker

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.TestMediaStore
import java.io.File
import java.util.Calendar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun listsThePhotosByDayNewestFirstAndReturnsACopyOfTheTappedOne() {
        TestMediaStore.install()
        // Two photos share one day, taken in the morning and the evening, and one was taken on the
        // morning before.
        val taken = listOf(7 to 10, 8 to 9, 8 to 18).map { (day, hour) -> Calendar.getInstance().apply { set(2024, 2, day, hour, 0) } }
        val photos = taken.mapIndexed { i, time -> putPhoto("photo$i.jpg", time.timeInMillis) }

        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, ImagePickerActivity.createIntent(app, 1003)).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        val cells = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.dateOfPic) }
            .map { if (it.visibility == View.VISIBLE) it.text.toString() else "photo" }
        val day = { i: Int -> DateFormat.getMediumDateFormat(app).format(taken[i].time) }
        // The newest day's heading comes first, then its two photos, then the earlier day's
        // heading and its photo; headings show the medium date format, and photo cells hide the
        // date.
        assertEquals(listOf(day(2), "photo", "photo", day(0), "photo"), cells)

        // Child 1 is the first photo under the newest day's heading, the evening photo, photos[2].
        grid.getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val picked = Uri.parse(shadowOf(picker).resultIntent.getStringExtra("imagepath"))
        // Equal bytes show that the copy keeps the orientation tag unchanged rather than rotating
        // the pixels.
        assertArrayEquals(photos[2].readBytes(), File(picked.path!!).readBytes())
    }

    /** A photo, its orientation tag included, as the device's media store lists it. */
    private fun putPhoto(name: String, takenMillis: Long): File {
        val file = File(app.filesDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The tag is written into the JPEG itself, so any reader of the file sees the photo as
        // turned 90 degrees.
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            // DATE_TAKEN is what the picker sorts and groups by; no other date is given.
            put(MediaStore.MediaColumns.DATE_TAKEN, takenMillis)
        })
        return file
    }
}
