/*
 * Checks AppPreferences against Robolectric's SharedPreferences. A fresh install reads defaults,
 * values written through one instance are read by another over the same context, and unknown
 * stored names or null settings fall back.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import camera.protocol.FlashMode
import camera.protocol.SleepTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)

    @Test
    fun aFreshInstallReadsAsAFirstRunWithDefaultOptions() {
        // Of the seven flags, only shouldGetCameraLogOnEveryTime starts false.
        assertEquals(listOf(true, true, true, true, true, true, false),
            with(prefs) { listOf(isFirstRun(), isFirstRunPrint(), isFirstRunSound(), isFirstRunCameraMode(), shouldShowTermsOfUse(), isAnalyticsEnabled(), shouldGetCameraLogOnEveryTime()) })
        assertEquals(listOf(SleepTimeout.OFF, FlashMode.AUTO, "0000", "NA"), listOf(prefs.getTimerOption(), prefs.getFlashOption(), prefs.getPassword(), prefs.getCameraId()))
        assertNull(prefs.getLastDevice())
    }

    @Test
    fun storedValuesAreSeenByTheNextInstanceAndUnknownOrClearedOnesFallBack() {
        prefs.setFirstRun(false)
        prefs.setTimerOption(SleepTimeout.TEN_SECONDS)
        prefs.setFlashOption(FlashMode.OFF)
        prefs.setPassword("1234")
        prefs.setLastDevice("INSTAX-1" to "00:11:22:33:44:55")
        prefs.markSerialNoRegistered("70000001")
        prefs.setRegistrationDate("HM1-7")
        // A second instance sees every value, so nothing is held only in the first instance's
        // memory.
        val next = AppPreferences(context)
        assertEquals(listOf(false, SleepTimeout.TEN_SECONDS, FlashMode.OFF, "1234", "INSTAX-1" to "00:11:22:33:44:55"),
            listOf(next.isFirstRun(), next.getTimerOption(), next.getFlashOption(), next.getPassword(), next.getLastDevice()))
        assertTrue(next.isSerialNoRegistered("70000001"))
        assertFalse(next.isSerialNoRegistered("70000002"))
        // The registration date is stamped when the call is made: it lies within 5 s before now
        // and not after it.
        assertTrue(java.util.Date().time - next.getRegistrationDate("HM1-7")!!.time in 0..5_000)
        assertNull(next.getRegistrationDate("HM1-8"))

        // Writes names straight into the file AppPreferences reads; the getters are expected to
        // give OFF and AUTO for them rather than fail.
        context.getSharedPreferences("com.elsadex.instaxminiLiPlay.preferences", Context.MODE_PRIVATE).edit()
            .putString("timer_option", "FIVE_SECONDS").putString("flash_option", "RED_EYE").commit()
        // Changes made through prefs show up at once in next. A null password reads back as the
        // default, and a null last device reads back as null.
        prefs.setPassword(null)
        prefs.setLastDevice(null)
        assertEquals(listOf(SleepTimeout.OFF, FlashMode.AUTO, "0000", null), listOf(next.getTimerOption(), next.getFlashOption(), next.getPassword(), next.getLastDevice()))
    }
}
