/*
 * Covers MainActivity's settings tab, the camera log gathered after an automatic reconnect,
 * WeldevikMessagingService notifications, the remote-config version check and the Logger's daily
 * HTML file with its export. Each test gets MainActivity through main(), which idles so that
 * start-up dialogs are already shown. tap and choose then work the dialogs that the settings rows
 * open. close() clears the served remote config, detaches any camera and drops the connected flag,
 * so no state reaches the next test. FolderProvider serves a cache folder as a document tree for
 * the export.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.location.LocationManager
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsProvider
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.bluetooth.connection.AppContext
import camera.protocol.DateType
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.ui.settings.NotificationViewActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.StorageHelper
import com.elsadex.instaxminiplay.util.service.WeldevikMessagingService
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import java.time.Duration
import java.util.Date
import logging.FileLogTree
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.camera.StandInCamera

/** The settings tab, the camera log after connecting, push messages, the update check and the HTML log. */
@RunWith(RobolectricTestRunner::class)
class SettingsLogPushUpdateTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(app)
    /**
     * Only the camera-log test sets this, and close() detaches it when it is non-null.
     */
    private var camera: StandInCamera? = null

    /**
     * Runs everything already due on the main looper without advancing time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, for up to 15 s. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            // The thrown error names what was awaited.
            if (System.currentTimeMillis() > end) throw AssertionError("no $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity to resumed. The extra idle runs posted start-up work, such as the
     * update dialog, before the test looks.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Returns the newest dialog after the tap. If the tap opened no dialog, an older one comes
     * back.
     */
    private fun MainActivity.tap(id: Int): Dialog {
        findViewById<View>(id).performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Clicks the radio and then btnOk. No idle follows, and the callers read the stored preference
     * right away.
     */
    private fun Dialog.choose(radio: Int) {
        findViewById<View>(radio).performClick()
        findViewById<View>(R.id.btnOk).performClick()
    }

    @After
    fun close() {
        // Served values stay in the remote-config singleton across tests, so they are emptied
        // here.
        FirebaseRemoteConfig.getInstance().setServedValues(emptyMap())
        camera?.detach()
        WeldevikApplication.isDeviceConnected = false
    }

    @Test
    fun theSettingsTabOpensDeviceSettingsAndStoresEachChoice() {
        val main = main()
        main.tap(R.id.menuItem6)
        // Without the permissions device settings are not opened; the user is sent to grant them.
        assertEquals(main.getString(R.string.guidance_permission), shadowOf(main.tap(R.id.rowDeviceSettings) as android.app.AlertDialog).message)

        main.tap(R.id.rowAnalytics).choose(ViewIdResources.offRadio)
        // Choosing off stores false and sets the analytics opt-out to true. Choosing on reverses
        // both, and each pair is compared in one assertion.
        assertEquals(false to true, preferences.isAnalyticsEnabled() to GoogleAnalytics.getInstance(app).appOptOut)
        main.tap(R.id.rowAnalytics).choose(ViewIdResources.onRadio)
        assertEquals(true to false, preferences.isAnalyticsEnabled() to GoogleAnalytics.getInstance(app).appOptOut)

        main.tap(R.id.rowCameraLog).choose(ViewIdResources.onRadio)
        main.tap(R.id.rowSoundChekiDownload).choose(ViewIdResources.onRadio)
        // After choosing on, the download status reads 1.
        assertEquals(true to 1, preferences.shouldGetCameraLogOnEveryTime() to preferences.getSoundChekiDownloadStatus())
        // the download option's choice is recorded in analytics too
        assertTrue(ShadowLog.getLogsForTag("Tracker").any { it.msg.contains("btn_video_download") })

        // The licence row loads a bundled asset page into its WebView.
        val licence = main.tap(R.id.rowLicence).findViewById<WebView>(R.id.webView)
        assertEquals("file:///android_asset/OSS.html", shadowOf(licence).lastLoadedUrl)
        val terms = main.tap(R.id.rowTermsOfUse).findViewById<TextView>(R.id.txtTermsOfUse)
        assertEquals(main.getString(R.string.terms_of_use), terms.text.toString())

        // These three permissions plus GPS being on are what let the same row now start
        // DeviceSettingsActivity.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        main.tap(R.id.rowDeviceSettings)
        assertEquals(DeviceSettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun afterConnectingTheCameraLogIsStoredWrittenAndSentOnceADayUnlessSetToEveryTime() {
        // Stored in the field so that close() detaches it even if an assertion below fails.
        val camera = StandInCamera().apply { attach() }.also { this.camera = it }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // With Bluetooth on and a last device saved, main() reconnects without any tap and fetches
        // the log.
        preferences.setLastDevice(camera.name to camera.address)
        val main = main()

        val logDir = StorageHelper.getCameraLogDir(main)
        // The log file is written on the connection's threads, so the folder is polled until it
        // holds one.
        waitFor("camera log file") { logDir.listFiles()?.isNotEmpty() == true }
        val serial = AppContext.getInstance().deviceInfo!!.modelAndSerial
        // the log version that the camera reports with its totals
        assertTrue(logDir.listFiles()!!.single().readText().contains("Log_Profile   : 1"))
        // After the fetch, every one of the camera's subtotals is zero.
        assertTrue(camera.subtotals.all { it == 0 })
        // The two shooting dates the camera reported are stored, and they are sorted for a stable
        // comparison.
        assertEquals(listOf("2024030709", "2024030810"), WeldevikApplication.dbContext.loadDateLogs(DateType.SHOOTING_DATE, 5).sorted())
        // The last log date for this model and serial is today, which is the date the fetch check
        // reads.
        assertTrue(AppUtils.isSameDay(WeldevikApplication.dbContext.getLastLogDate(serial)!!, Date()))
        waitFor("analytics of the drained totals") {
            ShadowLog.getLogsForTag("Tracker").any { it.msg.contains("Total_shooting_times") }
        }

        // Right after today's fetch the check returns false, and setting every-time makes it
        // return true.
        assertFalse(CameraLogNeedsFetchCheck(main)())
        preferences.setShouldGetCameraLogOnEveryTime(true)
        assertTrue(CameraLogNeedsFetchCheck(main)())
    }

    @Test
    fun aPushedDialogOpensTheNotificationViewAndVersionUpTheStore() {
        // Each push starts the service with the pairs as string extras, the way a delivered
        // message carries them.
        fun push(vararg extras: Pair<String, String>) = Robolectric.buildService(WeldevikMessagingService::class.java,
            Intent().apply { extras.forEach { putExtra(it.first, it.second) } }).create().startCommand(0, 1)
        push("type" to "dialog_view", "title" to "News", "desc" to "Frames for spring", "url" to "http://127.0.0.1/news")
        // The version_up message carries its title and body under the gcm.notification keys rather
        // than under title and desc.
        push("type" to "version_up", "gcm.notification.title" to "Update", "gcm.notification.body" to "A new version")
        // a second message before the first is tapped takes its place
        push("type" to "dialog_view", "title" to "Winners", "desc" to "The contest's winners", "url" to "http://127.0.0.1/winners")

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .associateBy { it.extras.getString("android.title") }
        // Android 12 and later refuse a PendingIntent that is neither immutable nor mutable.
        assertTrue(shadowOf(shown.getValue("Winners").contentIntent).isImmutable)
        // The saved intent is the one a tap would start, so building NotificationViewActivity from
        // it shows what the user would see.
        val opened = shadowOf(shown.getValue("Winners").contentIntent).savedIntent
        val view = Robolectric.buildActivity(NotificationViewActivity::class.java, opened).setup().get()
        assertEquals("Winners", view.findViewById<TextView>(R.id.txtNotificationTitle).text.toString())
        assertEquals("The contest's winners", view.findViewById<TextView>(R.id.txtNotificationDesc).text.toString())
        view.findViewById<View>(R.id.btnNotificationLink).performClick()
        // The link button starts an activity whose data is the pushed url.
        assertEquals("http://127.0.0.1/winners", shadowOf(view).nextStartedActivity.dataString)

        // The update notification opens a market: Uri.
        assertEquals("market", shadowOf(shown.getValue("Update").contentIntent).savedIntent.data?.scheme)
    }

    @Test
    fun aNewerVersionOffersAnUpdateThatOpensTheStore() {
        // Serving 40 as the latest version code makes main() show the update dialog. Its negative
        // button stays visible, so the update can be declined.
        FirebaseRemoteConfig.getInstance().setServedValues(mapOf("android_app_latest_version_code" to "40"))
        val main = main()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market", shadowOf(main).nextStartedActivity.data?.scheme)
        // Accepting starts the store and finishes MainActivity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRequiredVersionLeavesOnlyTheUpdate() {
        // With 40 as the minimum, the dialog hides its negative button and cannot be cancelled,
        // which leaves update as the only way out.
        FirebaseRemoteConfig.getInstance().setServedValues(mapOf("android_app_minimum_version_code" to "40"))
        main()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun loggedMessagesGoToTodaysHtmlLogWhichExportCopiesToAChosenFolder() {
        // Logger formats the message, and the next line expects it in the single HTML log file as
        // a WARN div.
        Logger.instance.warn("Printer %s busy", "HM1")

        val log = FileLogTree.listHtmlFiles(app).single()
        assertTrue(log.readText().contains("WARN Printer HM1 busy</div>"))
        // DocumentsProvider rejects its info unless the provider is exported, grants Uri
        // permissions and is guarded by MANAGE_DOCUMENTS for read and write, so all of these are
        // set.
        val picked = Robolectric.buildContentProvider(FolderProvider::class.java).create(ProviderInfo().apply {
            authority = "picked"; exported = true; grantUriPermissions = true
            readPermission = Manifest.permission.MANAGE_DOCUMENTS; writePermission = Manifest.permission.MANAGE_DOCUMENTS
        }).get()
        // exportAll must report success, and the copy in the picked folder must have the same text
        // as the log.
        assertTrue(FileLogTree.exportAll(DocumentsContract.buildTreeDocumentUri("picked", "root"), app))
        assertEquals(log.readText(), File(picked.dir, log.name).readText())

        picked.full = true    // a folder that takes no more files: the export passes over the log it cannot create
        // Nothing is asserted here: the call only has to return without throwing.
        FileLogTree.exportAll(DocumentsContract.buildTreeDocumentUri("picked", "root"), app)
    }

    /** The folder the user picks to export to, served as documents. */
    class FolderProvider : DocumentsProvider() {
        /**
         * mkdirs runs on every read, so the folder exists under the provider's cache dir whenever
         * it is used.
         */
        val dir: File get() = File(context!!.cacheDir, "picked").apply { mkdirs() }
        /**
         * While this is true, check makes createDocument throw IllegalStateException.
         */
        var full = false
        override fun onCreate() = true
        /**
         * Every id counts as a child, so any document under the root is accepted.
         */
        override fun isChildDocument(parentDocumentId: String, documentId: String) = true
        /**
         * The cursor has a single root-id column and no rows.
         */
        override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(arrayOf(DocumentsContract.Root.COLUMN_ROOT_ID))
        override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor =
            MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID)).apply { addRow(arrayOf(documentId)) }
        /**
         * The cursor is always empty, so the export never finds an existing file and always
         * creates its own.
         */
        override fun queryChildDocuments(parentDocumentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
        /**
         * The display name is also the returned document id, which is how openDocument finds the
         * file in dir.
         */
        override fun createDocument(parentDocumentId: String, mimeType: String, displayName: String): String =
            displayName.also { check(!full) { "no space left" }; File(dir, it).createNewFile() }
        /**
         * parseMode turns the caller's mode string, such as "w" or "rw", into the flags that open
         * the file.
         */
        override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(dir, documentId), ParcelFileDescriptor.parseMode(mode))
    }
}
