/*
 * Checks the two setup screens under Robolectric. The terms screen's Get started button only works
 * once the terms are accepted; it then opens the connection guidance, finishes itself and records
 * in AppPreferences that the terms are done. The password screen stores a password into
 * AppPreferences and moves on to the guidance only when it has four or more characters.
 */
package com.elsadex.instaxminiplay.ui.config

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ui.Screens.app
import com.elsadex.instaxminiplay.ui.Screens.launchApp
import com.elsadex.instaxminiplay.ui.Screens.opened
import com.elsadex.instaxminiplay.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The terms are accepted before going on; the password screen keeps a password of 4+ characters. */
@RunWith(RobolectricTestRunner::class)
class TermsAndPasswordTest {

    @Test
    fun acceptingTheTermsGoesOnToTheConnectionGuidance() {
        // The terms screen is built from the intent the launched app opened, so it gets the same
        // extras as on a real start.
        val terms = Robolectric.buildActivity(TermsAndConditionActivity::class.java, opened(launchApp())).setup().get()
        val getStarted = terms.findViewById<Button>(R.id.btnGetStart)
        assertFalse(getStarted.isEnabled)
        // Tapping the terms' text ticks the box.
        terms.findViewById<View>(R.id.text_termsof_service).performClick()
        assertTrue(getStarted.isEnabled)
        getStarted.performClick()

        // Accepting opens the guidance, finishes the terms screen and stores that the terms should
        // not be shown again.
        assertEquals(ConnectionGuidanceActivity::class.java.name, opened(terms)?.component?.className)
        assertTrue(terms.isFinishing)
        assertFalse(AppPreferences(app).shouldShowTermsOfUse())
    }

    @Test
    fun thePasswordScreenStoresFourOrMoreCharactersAndRefusesFewer() {
        val screen = Robolectric.buildActivity(SetPasswordActivity::class.java).setup().get()
        val password = screen.findViewById<EditText>(R.id.etxtPassword)
        val set = screen.findViewById<Button>(R.id.btnSetPassword)
        // Three characters leave the button disabled. performClick still runs its listener, so the
        // test also checks that the handler stores nothing: the password stays the default "0000"
        // and no screen opens.
        password.setText("abc")
        assertFalse(set.isEnabled)
        set.performClick()
        assertEquals("0000", AppPreferences(app).getPassword())
        assertNull(opened(screen))

        // Four characters, the smallest length accepted, are stored as typed and lead on to the
        // connection guidance.
        password.setText("abcd")
        set.performClick()
        assertEquals("abcd", AppPreferences(app).getPassword())
        assertEquals(ConnectionGuidanceActivity::class.java.name, opened(screen)?.component?.className)
    }
}
