/*
 * Shared setup for the sound cheki tests. aReceivedSoundCheki writes the camera's picture and clip
 * into the app's image and audio folders and inserts the matching database row. The two Activity
 * extensions reach that record through the list and its preview dialog. Call aReceivedSoundCheki
 * before building MainActivity so the list has a row to show.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.ui.idleUntil
import com.elsadex.instaxminiplay.ui.showing
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.StorageHelper
import java.io.File
import org.robolectric.RuntimeEnvironment
import stubs.camera.StandInCamera

/**
 * A returning user's phone holding one sound cheki (uid 7) as received from the camera and not yet
 * uploaded: picture and sound in the app's folders, its row in the database.
 */
fun aReceivedSoundCheki(camera: StandInCamera): SoundChekiData {
    val app = RuntimeEnvironment.getApplication()
    AppPreferences(app).setFirstRunSound(false)
    AppConfig.loadConfig(app)
    val picture = File(StorageHelper.getImagesDir(app), "DSCF0007.jpg").apply { writeBytes(camera.picture) }
    val sound = File(StorageHelper.getAudiosDir(app), "DSCF0007.wav").apply { writeBytes(camera.clip) }
    // Inserted as not yet uploaded; the error tests read both upload statuses back as 0.
    val record = SoundChekiData("7", picture.path, sound.path, "http://127.0.0.1/share/7", AppUtils.nowTimestamp(),
        0, 0, 0, "HM1" + camera.serial, camera.firmware, 0, 0, "0").apply { password = "0000" }
    WeldevikApplication.dbContext.insertImage(record)
    return record
}

/** Taps the first sound cheki of the list. */
fun Activity.tapFirstSoundCheki() {
    val list = findViewById<RecyclerView>(R.id.imageLists)
    // Waits until the list has a row, since clicking needs a child view.
    idleUntil("the list") { list.childCount > 0 }
    list.getChildAt(0).performClick()
}

/** Taps the first sound cheki and answers Upload when asked. */
fun Activity.uploadFirstSoundCheki() {
    tapFirstSoundCheki()
    // Before an upload, the preview's btnDelete button is the one that answers Upload; after an
    // upload, the same id deletes the record.
    showing()!!.findViewById<Button>(R.id.btnDelete).performClick()
}
