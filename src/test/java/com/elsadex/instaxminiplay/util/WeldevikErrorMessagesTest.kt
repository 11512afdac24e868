/*
 * Checks WeldevikErrorMessages.getErrorMessage. Result codes map to their own texts, device errors
 * map to a text for each StatusCode, and most messages end with the numeric code in parentheses.
 */
package com.elsadex.instaxminiplay.util

import app.bluetooth.connection.ResultCode
import camera.protocol.StatusCode
import com.elsadex.instaxminiLiPlay.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WeldevikErrorMessagesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val generic = context.getString(R.string.weldevik_error)
    private fun message(code: ResultCode, status: StatusCode? = null) = WeldevikErrorMessages.getErrorMessage(context, code, status)

    @Test
    fun aResultCodeShowsItsOwnMessageAndItsCode() {
        // For a result other than WELDEVIK_ERROR, the status passed along is not used.
        assertEquals(context.getString(R.string.connection_lost_error) + "(5)", message(ResultCode.CONNECTION_LOSE, StatusCode.CAMERA_BUSY))
        assertEquals("$generic(10)", message(ResultCode.APP_UPDATE_REQUIRED))
        val listed = ResultCode.values().filter { it.code in 1..8 }.map { message(it) }
        // substringBefore('(') strips the code, so the set counts distinct texts: the eight
        // results in 1..8 must give eight texts, none of them the generic one.
        assertEquals(8, listed.map { it.substringBefore('(') }.toSet().minus(generic).size)
    }

    @Test
    fun aDeviceErrorShowsTheDeviceStatusAndItsCode() {
        assertEquals(context.getString(R.string.camera_no_film_error) + "(177)", message(ResultCode.WELDEVIK_ERROR, StatusCode.CAMERA_NO_FILM_ERROR))
        // NOW_PRINTING_ERROR is shown without a code suffix, and so is WELDEVIK_ERROR with a null
        // status.
        assertEquals(context.getString(R.string.camera_error_three), message(ResultCode.WELDEVIK_ERROR, StatusCode.NOW_PRINTING_ERROR))
        assertEquals("$generic(-1)", message(ResultCode.WELDEVIK_ERROR, StatusCode.UNKNOWN))
        assertEquals(generic, message(ResultCode.WELDEVIK_ERROR, null))
        // Each status has its own text; OK and the SD card error share the generic one with UNKNOWN.
        val texts = StatusCode.values().map { message(ResultCode.WELDEVIK_ERROR, it).substringBefore('(') }.toSet()
        // Three statuses collapse into one generic text, so n statuses give n - 2 distinct texts.
        assertEquals(StatusCode.values().size - 2, texts.size)
    }
}
