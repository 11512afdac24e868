/*
 * Tests the Save of the print gallery's edit screen with real pixel work, since native graphics
 * mode makes bitmaps hold and compress actual pixels. Before each test, a green 300x400 JPEG is
 * opened as the print, and TestMediaStore takes the saved PNG, which media.file("print") later
 * reads back. The first test picks a background through the real picker, rotates and filters it,
 * saves, and checks the saved colours. The second covers the discard question, an unreadable pick
 * and a save over a colour swatch. Decoding, enhancing and saving run off the main thread, so
 * waitFor idles the looper until their results show.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.ui.TestMediaStore
import com.elsadex.instaxminiplay.ui.imagepicker.ImagePickerActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The print gallery's Save: the print in its frame, over a colour or a picked picture, saved as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var media: TestMediaStore
    private lateinit var screen: SaveToGalleryEditScreenActivity

    @Before
    fun openThePrint() {
        // The screen and the picker read the device's pictures, so the read permission is granted
        // first.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
        media = TestMediaStore.install()
        val print = picture("print.jpg", 300, 400) { _, _ -> Color.GREEN }
        screen = Robolectric.buildActivity(SaveToGalleryEditScreenActivity::class.java,
            SaveToGalleryEditScreenActivity.createIntent(app, PrintGalleryDataModel("u1", "2024-03-07", print.path))).setup().get()
    }

    @Test
    fun aPickedPictureTurnedEnhancedAndMadeMonoIsSavedBehindTheFramedPrint() {
        // The framed preview uses the saved picture's coordinates. (540, 493) is the centre of a
        // 1080x986 picture and falls on the print; (100, 493) lies outside it and is transparent
        // until a background is chosen.
        val framed = (screen.findViewById<ImageView>(R.id.printedImagePreview).drawable as BitmapDrawable).bitmap
        assertEquals(Color.TRANSPARENT, framed.getPixel(100, 493))
        assertTrue(greenish(framed.getPixel(540, 493)))
        // A picture, red over blue, from the device's photos through the picker.
        val photo = picture("photo.jpg", 400, 300) { _, y -> if (y < 150) Color.RED else Color.BLUE }
        // The row's _data points at the red-over-blue JPEG, so the picker lists it and reads it
        // from there.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, photo.path); put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg") })
        click(R.id.imageModeButton)
        val started = shadowOf(screen).nextStartedActivityForResult
        // Image mode starts the picker for a result with request code 1003.
        assertEquals(1003, started.requestCode)
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, started.intent).setup().get()
        // Child 0 of the picker grid is a day heading, so child 1 is the only photo.
        picker.findViewById<RecyclerView>(R.id.imageListRecyclerView).getChildAt(1).performClick()
        // The picker's own result code and intent are handed back to the screen as if it had
        // returned.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The crop view is made afresh for each picture it loads.
        val background = { screen.findViewById<CustomImageView>(R.id.previewBackgroundImage).imageView }
        // Loading is done once the indicator is hidden and the new crop view holds a drawable.
        waitFor { screen.findViewById<View>(R.id.loadingIndicator).visibility == View.INVISIBLE && background().drawable != null }

        click(R.id.rotateImageBy90Degree)
        click(R.id.filterLayout)
        // The enhance filter yields a new bitmap, so the test waits until the drawable no longer
        // holds this instance.
        val unfiltered = (background().drawable as BitmapDrawable).bitmap
        click(R.id.imageFilterAuto)
        waitFor { (background().drawable as BitmapDrawable).bitmap !== unfiltered }
        click(R.id.imageFilterMono)
        // One tap on rotate turns the picture to 90 degrees.
        assertEquals(90f, background().currentAngle, 0.1f)
        saveButton().performClick()
        waitFor { dialogText() == "The picture was saved" }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.isFinishing)
        assertEquals("\u0089PNG", String(media.file("print").readBytes(), 0, 4, Charsets.ISO_8859_1))
        val saved = BitmapFactory.decodeFile(media.file("print").path)
        // The saved picture is 1080x986; its centre (540, 493) shows the green print, and (100,
        // 493) and (980, 493) show the background on either side of it.
        assertEquals(listOf(1080, 986), listOf(saved.width, saved.height))
        assertTrue(greenish(saved.getPixel(540, 493)))
        // Turned a quarter clockwise, the red top lies on the right; grey, the red reads lighter than the blue.
        val (left, right) = listOf(saved.getPixel(100, 493), saved.getPixel(980, 493))
        // Grey means red, green and blue within 8 of each other, with margin for JPEG and filter
        // rounding.
        assertTrue("$left $right", listOf(left, right).all { Math.abs(Color.red(it) - Color.blue(it)) < 8 && Math.abs(Color.green(it) - Color.blue(it)) < 8 })
        assertTrue("$left $right", Color.green(right) > Color.green(left) + 20)
    }

    @Test
    fun colourModeAsksBeforeDiscardingRefusesAnUnreadablePickAndSavesThePrintOverTheSwatch() {
        // Choosing swatch 2 counts as a change, so Back asks before discarding; button2, the
        // negative answer, keeps the screen open.
        screen.findViewById<RecyclerView>(R.id.colorListRecyclerView).getChildAt(2).performClick()
        pressBack()
        assertEquals("Discard your changes?", dialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button2).performClick()
        assertFalse(screen.isFinishing)

        click(R.id.imageModeButton)
        val started = shadowOf(screen).nextStartedActivityForResult
        // A text file named .jpg, handed back as the pick, makes the screen refuse it with the
        // format message and hide the background image.
        val notAPicture = File(app.filesDir, "notes.jpg").apply { writeText("not a picture") }
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("imagepath", Uri.fromFile(notAPicture).toString()))
        assertEquals(app.getString(R.string.print_gallery_format_not_support), dialogText())
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.previewBackgroundImage).visibility)

        // With no picture behind it, the print is saved over the colour of swatch 2, which the
        // test expects to be black outside the print.
        saveButton().performClick()
        waitFor { dialogText() == "The picture was saved" }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = BitmapFactory.decodeFile(media.file("print").path)
        assertEquals(Color.BLACK, saved.getPixel(100, 493))
        assertTrue(greenish(saved.getPixel(540, 493)))
        assertTrue(screen.isFinishing)
    }

    /**
     * Sets every pixel from colour(x, y) and saves it as a quality-95 JPEG. The compression is
     * lossy, which is why the colour checks use ranges.
     */
    private fun picture(name: String, width: Int, height: Int, colour: (Int, Int) -> Int): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (y in 0 until height) for (x in 0 until width) bitmap.setPixel(x, y, colour(x, y))
        return File(app.filesDir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
    }

    /**
     * Thresholds rather than an exact Color.GREEN, since JPEG and scaling shift the channels a
     * little.
     */
    private fun greenish(pixel: Int) = Color.green(pixel) > 200 && Color.red(pixel) < 40 && Color.blue(pixel) < 40

    private fun click(id: Int) {
        screen.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The save button is found by its place: the last child of the bar that holds the colour mode
     * button.
     */
    private fun saveButton(): View = (screen.findViewById<View>(R.id.colorModeButton).parent as View)
        .let { bar -> (bar as android.view.ViewGroup).getChildAt(bar.childCount - 1) }

    /**
     * An activity acts on Back when the key comes up after a tracked key down, so both events are
     * sent.
     */
    private fun pressBack() {
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when no dialog has been shown or the latest one is no longer showing.
     */
    private fun dialogText(): String? = (ShadowDialog.getLatestDialog() as Dialog?)
        ?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Idles the main looper while the screen's workers (decode, enhance, crop) run. */
    private fun waitFor(condition: () -> Boolean) {
        // Allows 10 s of real time, moving the main looper 100 ms per round.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
