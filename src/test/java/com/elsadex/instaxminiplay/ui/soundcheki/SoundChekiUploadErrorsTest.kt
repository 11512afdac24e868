/*
 * Uploads the seeded sound cheki under three failing conditions: no network, a copy already held
 * by the service, and credentials the service does not know. Each test goes through uploadShows,
 * which expects the matching message, no dialog left behind and both upload statuses still 0.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.content.Context
import android.net.ConnectivityManager
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.idleUntil
import com.elsadex.instaxminiplay.ui.showing
import com.elsadex.instaxminiplay.ui.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.camera.StandInCamera
import stubs.server.StandInService

/** What the upload of a sound cheki answers when it cannot go through; the record stays not uploaded. */
@RunWith(RobolectricTestRunner::class)
class SoundChekiUploadErrorsTest {

    private val service = StandInService.start().apply { clear() }
    private val app = RuntimeEnvironment.getApplication()
    private val camera = StandInCamera()

    /**
     * Needs a record seeded first. The wait compares the whole dialog text, so message must
     * include the code in parentheses.
     */
    private fun uploadShows(message: String) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.uploadFirstSoundCheki()
        idleUntil(message) { showing()?.text() == message }
        // the progress dialog is gone, the record still waits for its upload
        assertEquals(listOf(showing()), ShadowDialog.getShownDialogs().filter { it.isShowing })
        val record = WeldevikApplication.dbContext.getImageById("7")!!
        assertEquals(listOf(0, 0), listOf(record.imageUploadStatus, record.audioUploadStatus))
    }

    @Test
    fun withoutANetworkNothingIsSent() {
        aReceivedSoundCheki(camera)
        // A null active network makes ConnectivityManager report no connection, and the service
        // must then hold nothing for uid 7.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        uploadShows(app.getString(R.string.no_internet) + "(1013)")
        assertNull(service.soundCheki("7"))
    }

    @Test
    fun aSoundChekiTheServiceHoldsAlreadyIsADuplicate() {
        aReceivedSoundCheki(camera)
        // Keeping uid 7 under another owner before the upload means the service already holds it,
        // and the app answers with the duplicate message.
        service.keep("7", "another phone", camera.picture, camera.clip)
        uploadShows(app.getString(R.string.duplicate_data_found_server) + "(1014)")
    }

    @Test
    fun anAccountTheServiceDoesNotKnowGivesNoToken() {
        // commit() writes at once, so MainActivity finds these credentials when it starts. The
        // service knows no such account, so no bearer token may be set afterwards.
        app.getSharedPreferences("server_account", Context.MODE_PRIVATE).edit()
            .putString("userName", "forgotten").putString("password", "secret").commit()
        aReceivedSoundCheki(camera)
        uploadShows(app.getString(R.string.upload_Failed) + "(1017)")
        assertNull(AppConfig.bearerToken)
    }
}
