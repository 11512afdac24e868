/*
 * Checks ImageUtils colour filters and EXIF turning on real pixels, and AppUtils date conversion,
 * formatting, day arithmetic and day comparison. Each test runs under a fixed zone and locale that
 * it sets first and restores afterwards.
 */
package com.elsadex.instaxminiplay.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import androidx.exifinterface.media.ExifInterface
import com.elsadex.instaxminiplay.util.ImageUtils.FilterType
import java.io.File
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics make Bitmap, Canvas and colour filters draw real pixels, which getPixel then
 * reads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageAndDateRulesTest {
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    /**
     * New York's UTC offset changes with daylight saving, and US English fixes the month-name date
     * format.
     */
    @Before fun newYork() { TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); Locale.setDefault(Locale.US) }
    @After fun restore() { TimeZone.setDefault(zone); Locale.setDefault(locale) }

    @Test
    fun monochromeGreysAndSepiaWarmsWhileNoneAndAutoApplyNoMatrix() {
        fun filtered(type: FilterType, color: Int) = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).also {
            Canvas(it).drawColor(color)
            // Draws a copy of the bitmap through the filter back onto itself, so its one pixel
            // holds the filtered colour.
            Canvas(it).drawBitmap(it.copy(Bitmap.Config.ARGB_8888, false), 0f, 0f,
                Paint().apply { colorFilter = ColorMatrixColorFilter(ImageUtils.createFilterMatrix(type)!!) })
        }.getPixel(0, 0)

        assertEquals(Color.rgb(118, 118, 118), filtered(FilterType.MONOCHROME, Color.rgb(200, 100, 50)))
        // Sepia keeps white's red at 255 but lowers green and blue, giving a warm tint.
        assertEquals(Color.rgb(255, 245, 184), filtered(FilterType.SEPIA, Color.WHITE))
        // NONE and AUTO give no matrix; filtered() would throw on them through !!, so they are
        // checked directly.
        assertNull(ImageUtils.createFilterMatrix(FilterType.NONE))
        assertNull(ImageUtils.createFilterMatrix(FilterType.AUTO))
    }

    @Test
    fun eachExifOrientationTurnsThePictureUpright() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "shot.jpg")
        val picture = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLUE)
            // A 16×8 blue picture whose top-left 8×4 quarter is red.
            Canvas(this).drawRect(0f, 0f, 8f, 4f, Paint().apply { color = Color.RED })
        }
        // Where the red top-left quarter must end up: top-left, top-right, bottom-right, bottom-left.
        val corners = listOf(0 to 0, 1 to 0, 1 to 1, 0 to 1)
        for (orientation in 1..8) {
            file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }

            val upright = ImageUtils.loadOrientedBitmap(file.path)!!
            // EXIF orientations 5 to 8 include a quarter turn, so width and height swap to 8×16.
            val wide = orientation <= 4
            assertEquals("orientation $orientation", if (wide) 16 to 8 else 8 to 16, upright.width to upright.height)
            // Samples the centre of each quarter: for 16×8 that is x 4 or 12 and y 2 or 6. JPEG
            // blurs colours, so a pixel counts as red above 128.
            val red = corners.map { (cx, cy) -> Color.red(upright.getPixel(upright.width / 4 * (1 + 2 * cx), upright.height / 4 * (1 + 2 * cy))) > 128 }
            // Orientation 6 (turn clockwise) gives index 1, so red must sit top-right. Orientation
            // 2 mirrors the picture and also lands top-right.
            assertEquals("orientation $orientation", corners.map { it == corners[(orientation - 1) % 4] }, red)
        }
    }

    @Test
    fun timestampsConvertBetweenUtcAndLocalTimeAndAddDaysByTheCalendar() {
        // 03:30 UTC is 22:30 the evening before in New York, five hours behind in winter, and
        // normalizeDateString turns it back.
        assertEquals("2020-01-31T22:30:00.000", AppUtils.toLocalDateString("2020-02-01T03:30:00.000"))
        assertEquals("2020-02-01T03:30:00.000", AppUtils.normalizeDateString("2020-01-31T22:30:00.000"))
        assertEquals("Jan 31, 2020", AppUtils.formatDisplayDate("2020-01-31T22:30:00.000"))
        // 12 days across the leap day, the month end and the start of daylight saving keep 12:00.
        assertEquals("2024-03-11T12:00:00.000", AppUtils.addDaysToDate("2024-02-28T12:00:00.000", 12))
        // A slash-separated date fails the expected pattern, and each of the four methods answers
        // it with an empty string instead of throwing.
        val bad = "01/02/2020"
        assertEquals(List(4) { "" }, listOf(AppUtils.toLocalDateString(bad), AppUtils.normalizeDateString(bad), AppUtils.formatDisplayDate(bad), AppUtils.addDaysToDate(bad, 1)))
        // Date() reads the real clock, as nowTimestamp does; Robolectric's System.currentTimeMillis() is its own.
        val before = java.util.Date().time
        // The lower bound holds only if nowTimestamp keeps milliseconds and parseDate reads it in
        // the zone it was written in.
        assertTrue(AppUtils.parseDate(AppUtils.nowTimestamp())!!.time in before..java.util.Date().time)
    }

    @Test
    fun sameDayMeansTheSameCalendarDay() {
        fun at(time: String) = AppUtils.parseDate(time)!!
        // This pair passes only if parseDate and isSameDay use the same zone. Read as UTC but
        // compared in New York, 00:10 would fall on the day before while 23:50 stays on its own
        // day.
        assertTrue(AppUtils.isSameDay(at("2024-03-05T00:10:00.000"), at("2024-03-05T23:50:00.000")))
        assertFalse(AppUtils.isSameDay(at("2024-03-05T23:00:00.000"), at("2024-03-06T01:00:00.000")))
    }
}
