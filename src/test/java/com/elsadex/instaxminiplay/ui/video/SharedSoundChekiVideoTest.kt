/*
 * Opens a shared link through SplashActivity into MainActivity and checks two cases: the
 * downloaded picture and sound become an MP4 in the movies folder plus a database record, and a
 * failed picture download shows its error code and keeps no record. @Before accepts the terms,
 * goes online and waits for a bearer token. openLink builds the nested link carrying Base64 URLs
 * and walks the splash either into a new Main or, with mainRunning, into the one already open.
 * result() reads whichever result dialog is showing.
 */
package com.elsadex.instaxminiplay.ui.video

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.Screens.app
import com.elsadex.instaxminiplay.ui.Screens.idle
import com.elsadex.instaxminiplay.ui.Screens.launchApp
import com.elsadex.instaxminiplay.ui.Screens.opened
import com.elsadex.instaxminiplay.ui.SplashActivity
import com.elsadex.instaxminiplay.ui.config.TermsAndConditionActivity
import com.elsadex.instaxminiplay.ui.idleUntil
import com.elsadex.instaxminiplay.ui.showing
import com.elsadex.instaxminiplay.util.StorageHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import stubs.camera.StandInCamera
import stubs.server.StandInService

/** A shared sound cheki's link opens the app, which downloads it, makes the video, records it and shows the count. */
@RunWith(RobolectricTestRunner::class)
class SharedSoundChekiVideoTest {

    /**
     * A new test instance per method starts and empties the service, so only what each test keeps
     * can be downloaded.
     */
    private val service = StandInService.start().apply { clear() }
    private val camera = StandInCamera()

    /** A user who has accepted the terms, with an account, back online. */
    @Before
    fun aUserWithAnAccount() {
        WeldevikApplication.isDeviceConnected = false
        val terms = Robolectric.buildActivity(TermsAndConditionActivity::class.java, opened(launchApp())).setup().get()
        terms.findViewById<View>(R.id.agreeStatusToggle).performClick()
        terms.findViewById<View>(R.id.btnGetStart).performClick()
        opened(terms)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The callback is left empty; instead the wait polls AppConfig.bearerToken, which must be
        // set before any link is opened.
        AppConfig.fetchToken(app, false) { }
        idleUntil("a token") { AppConfig.bearerToken != null }
    }

    /** The result dialog closes itself after 3 s and hands the outcome to Main; the service's late replies land here. */
    @After
    fun closeTheResult() = repeat(80) { idle(50); Thread.sleep(10) }

    /**
     * Opens the app with the shared link of [uid] whose parts are served at these URLs, through the splash to Main;
     * while Main runs, the splash hands the link to it and closes.
     */
    private fun openLink(uid: String, imageUrl: String, audioUrl: String, mainRunning: Boolean = false) {
        // NO_WRAP keeps the encoding on one line, so no newline enters the query parameter.
        fun b64(url: String) = Base64.encodeToString(url.toByteArray(), Base64.NO_WRAP)
        val deepLink = Uri.parse("https://share.test/video").buildUpon().appendQueryParameter("uid", uid)
            .appendQueryParameter("imageUrl", b64(imageUrl)).appendQueryParameter("audioUrl", b64(audioUrl)).build()
        // The deep link travels URL-encoded as the link parameter of an outer URI, so uid and both
        // encoded URLs sit one level down.
        val link = Uri.parse("https://link.test/").buildUpon().appendQueryParameter("link", deepLink.toString()).build()
        // With mainRunning, the splash is marked as not being the task root, which is the
        // situation of a link arriving while Main is open.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link))
            .apply { shadowOf(get()).setIsTaskRoot(!mainRunning) }.setup().get()
        // online, the splash asks the service for consent before it opens Main
        if (mainRunning) return idleUntil("the splash to close") { splash.isFinishing }
        var main: Intent? = null
        // The loop retries until opened(splash) yields an intent, and that intent then builds
        // Main.
        idleUntil("the main screen") { main = opened(splash); main != null }
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
    }

    /** What the shown result dialog says. */
    private fun result() = showing()?.findViewById<TextView>(R.id.contentText)?.text?.toString()

    @Test
    fun theLinkedPictureAndSoundBecomeAVideoInTheMoviesFolderAndARecord() {
        service.keep("u1", "another phone", camera.picture, camera.clip)
        // Starting from 2 downloads, this test's download makes the dialog's count 3; u3, never
        // downloaded before, later shows 1.
        service.soundCheki("u1")!!.downloads = 2
        // the host's media player knows the sounds' length (800 samples at 8 kHz)
        val sound = File(StorageHelper.getAudiosDir(app), "u1_dl.wav")
        // 800 samples at 8000 Hz last 0.1 s, hence MediaInfo(100, 0) in milliseconds. The u3 path
        // is registered now for the second link.
        for (file in listOf(sound, File(sound.parent, "u3_dl.wav")))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(100, 0))

        openLink("u1", service.fileUrl("u1", "image"), service.fileUrl("u1", "audio"))
        val done = app.getString(R.string.download_complete_content).replace("#{N}", "3")
        idleUntil("the count") { result() == done }

        val video = StorageHelper.getMoviesDir(app).listFiles()!!.single { it.name.startsWith("u1") && it.name.endsWith(".mp4") }
        // ISO-8859-1 maps every byte to one char, so string offsets equal byte offsets, and bytes
        // 4 to 7 hold the type of the first MP4 box.
        val mp4 = String(video.readBytes(), Charsets.ISO_8859_1)
        assertEquals("ftyp", mp4.substring(4, 8))
        val moov = mp4.substring(mp4.indexOf("moov"))
        // From the moov box on, the file must name a video track (vide, with an avc1 sample entry)
        // and a sound track (soun, with sowt, little-endian PCM).
        assertTrue(listOf("vide", "avc1", "soun", "sowt").all { it in moov })
        // The downloaded record takes the uid with an _dl suffix, and its sound is the camera's
        // clip saved as u1_dl.wav in the audios folder.
        val record = WeldevikApplication.dbContext.getImageById("u1_dl")!!
        assertEquals(camera.clip.toList(), File(record.audioPath!!).readBytes().toList())
        assertEquals(sound.path, record.audioPath)

        // a link opened while Main runs makes its video too
        service.keep("u3", "another phone", camera.photo, camera.clip)
        // Waiting for the first result to close lets result() read the second dialog rather than
        // the first.
        idleUntil("the result to close") { showing() == null }
        openLink("u3", service.fileUrl("u3", "image"), service.fileUrl("u3", "audio"), mainRunning = true)
        idleUntil("the second count") { result() == app.getString(R.string.download_complete_content).replace("#{N}", "1") }
        assertTrue(StorageHelper.getMoviesDir(app).listFiles()!!.any { it.name.startsWith("u3") && it.name.endsWith(".mp4") })
    }

    @Test
    fun aPictureTheServiceDoesNotHoldShowsItsCode() {
        service.keep("u2", "another phone", camera.picture, camera.clip)
        // Only the picture URL points at a uid the service does not hold; the audio URL is valid,
        // so the failure comes from the picture alone.
        openLink("u2", service.fileUrl("gone", "image"), service.fileUrl("u2", "audio"))
        val error = app.getString(R.string.download_error_content) + "(1037)"
        idleUntil("the error") { result() == error }
        // A failed download leaves no u2_dl record behind.
        assertFalse(WeldevikApplication.dbContext.hasImage("u2_dl"))
    }
}
