/*
 * Walks the main activity's tabs and frame shortcut buttons, checking which fragment fills the
 * content container and which introduction popup appears. Each test builds its own activity, taps
 * views and lets the looper run. It closes any popup through its OK button, so the next step
 * starts with none on screen.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.Screens.app
import com.elsadex.instaxminiplay.ui.Screens.idle
import com.elsadex.instaxminiplay.ui.customize.FrameListFragment
import com.elsadex.instaxminiplay.ui.printgallery.PrintGalleryFragment
import com.elsadex.instaxminiplay.ui.remote.RemoteModeFragment
import com.elsadex.instaxminiplay.ui.settings.SettingsFragment
import com.elsadex.instaxminiplay.ui.smartprint.SmartPrintFragment
import com.elsadex.instaxminiplay.ui.soundcheki.SoundChekiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Main's six tabs, each with its screen and, on the first visit, its introduction. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    /**
     * The activity is built when the test instance is made, then idled so the first tab and its
     * popup are on screen.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun shown(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.contentContainer)

    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        // Lets the fragment switch and any popup appear before the checks.
        idle(500)
    }

    /** Closes the introduction popup on screen, which must be titled [title]; null: none is shown. */
    private fun closeIntro(title: Int?) {
        val popup: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        // Both sides are null when no popup is showing and none is expected; any mismatch in
        // either direction fails.
        assertEquals(title?.let { app.getString(it) }, popup?.findViewById<TextView>(R.id.title)?.text?.toString())
        popup?.findViewById<Button>(R.id.button_ok)?.performClick()
    }

    @Test
    fun eachTabShowsItsScreenWithItsIntroOnTheFirstVisitAndBackStepsBack() {
        // Sound cheki is the tab main opens on.
        assertTrue(shown() is SoundChekiFragment)
        closeIntro(R.string.menu_sound_cheki)
        // Each entry holds a tab, the screen it shows and its introduction title. Settings has no
        // introduction, so null expects no popup.
        val tabs = listOf(
            Triple(R.id.menuItem2, RemoteModeFragment::class.java, R.string.menu_remote_mode),
            Triple(R.id.menuItem3, FrameListFragment::class.java, R.string.menu_customize),
            Triple(R.id.menuItem4, SmartPrintFragment::class.java, R.string.menu_smart_print),
            Triple(R.id.menuItem5, PrintGalleryFragment::class.java, R.string.print_gallery_title),
            Triple(R.id.menuItem6, SettingsFragment::class.java, null))
        for ((tab, screen, intro) in tabs) {
            tap(tab)
            assertEquals(screen, shown()?.javaClass)
            closeIntro(intro)
        }

        // Back walks the tabs in reverse, and a second visit shows no introduction. (Back on the
        // first tab closes the app.)
        val popups = ShadowDialog.getShownDialogs().size
        for (screen in listOf(PrintGalleryFragment::class.java, SmartPrintFragment::class.java, FrameListFragment::class.java,
                RemoteModeFragment::class.java, SoundChekiFragment::class.java)) {
            main.onBackPressed()
            idle()
            assertEquals(screen, shown()?.javaClass)
        }
        // The dialog count taken before the back walk is unchanged, so no tab showed its
        // introduction again.
        assertEquals(popups, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theFrameShortcutButtonsShowAndOpenTheFrames() {
        closeIntro(R.string.menu_sound_cheki)
        val buttons = listOf(R.id.frameButton1, R.id.frameButton2, R.id.frameButton3).map { main.findViewById<View>(it) }
        // The three frame shortcuts are visible on the first tab.
        assertTrue(buttons.all { it.isShown })
        tap(R.id.frameButton2)
        assertEquals(FrameListFragment::class.java, shown()?.javaClass)
        // Only the tapped button is marked selected.
        assertEquals(listOf(false, true, false), buttons.map { it.isSelected })
    }
}
