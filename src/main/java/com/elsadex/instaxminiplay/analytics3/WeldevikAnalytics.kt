/*
 * Wraps a Google Analytics Tracker in one lazily created shared instance and turns camera, print,
 * upload and shortcut outcomes into event hits. initTracker must run first: it fills the nullable
 * tracker, and until it does, every tracker?.send call silently does nothing. Each event sender
 * fills the category, action and label of a HitBuilders.EventBuilder from fixed strings, enum
 * properties or arguments; some return early when enabled is false, and screen views follow their
 * own flag. sendEvent alone hands its hit to AnalyticsTracker instead of the tracker field.
 */
package com.elsadex.instaxminiplay.analytics3

import android.content.Context
import app.bluetooth.connection.ResultCode
import camera.protocol.DateType
import camera.protocol.StatusCode
import com.elsadex.instaxminiplay.analytics.FeatureCategory
import com.elsadex.instaxminiplay.analytics.FilmColor
import com.elsadex.instaxminiplay.analytics4.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics4.CameraRemoteEvent
import com.elsadex.instaxminiplay.analytics4.DirectPrintEvent
import com.elsadex.instaxminiplay.analytics4.PrintResult
import com.elsadex.instaxminiplay.analytics4.ShortcutEvent
import com.elsadex.instaxminiplay.analytics4.SoundChekiEvent
import com.elsadex.instaxminiplay.analytics4.TransferOutcome
import com.elsadex.instaxminiplay.analytics4.UploadResult
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class WeldevikAnalytics {

    /**
     * Gates only sendScreenView; the event senders ignore it.
     */
    private var screenTrackingEnabled: Boolean = true
    /**
     * Checked by recordPrintTimes, sendDates, sendFirmwareVersion and sendCameraColor only; the
     * other senders send regardless.
     */
    private var enabled: Boolean = true
    /**
     * Null until initTracker succeeds, and stays null if getInstance returns null or throws, so
     * all sends through it become no-ops.
     */
    private var tracker: Tracker? = null

    /**
     * Nested object whose single instance is created on first access; shared returns this
     * instance.
     */
    private object Holder {
        val analytics = WeldevikAnalytics()
    }

    companion object {
        // Thread safe lazy
        val shared: WeldevikAnalytics get() = sharedLazy.value
        /**
         * kotlin.lazy without a mode argument uses synchronized initialization, so concurrent
         * first calls still see one instance.
         */
        private val sharedLazy: kotlin.Lazy<WeldevikAnalytics> = kotlin.lazy { Holder.analytics }
    }

    /**
     * Builds the tracker and only then assigns it to the field, so a throw partway leaves the
     * previous value in place; the exception is printed and not rethrown.
     */
    fun initTracker(context: Context) {
        try {
            val googleAnalytics: GoogleAnalytics? = GoogleAnalytics.getInstance(context)
            val trackr = googleAnalytics?.newTracker("UA-00000000-0")
            trackr?.enableExceptionReporting(true)
            trackr?.setAppVersion("5.1.0")
            trackr?.setAppId("com.example.cameraapp")
            tracker = trackr
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The parameter shadows the enabled field, so this only changes the library opt-out setting
     * and leaves the class's own enabled flag as it was.
     */
    fun setCollectionEnabled(enabled: Boolean, context: Context) {
        val googleAnalytics = GoogleAnalytics.getInstance(context)
        // The flag is passed inverted: collection enabled means not opted out.
        googleAnalytics.setAppOptOut(!enabled)
    }

    /**
     * Sets the screen name on the tracker first, so the screen view hit that follows carries that
     * name.
     */
    fun sendScreenView(screen: FeatureCategory) {
        if (screenTrackingEnabled) {
            tracker?.setScreenName(screen.categoryName)
            tracker?.send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    /**
     * Maps a counter key to an action (and for grouped keys a label) and sends one identical event
     * per count, e.g. "qrRedPrintTimes" with times 3 sends three camera_events/qr_color/red hits;
     * a key matching no branch sends nothing.
     */
    fun recordPrintTimes(key: String, times: Int) {
        if (!enabled) return
        var recordCount = 0

        // Sends the same event once per counted occurrence
        fun recordEvent(count: Int, action: String, label: String? = null) {
            // One builder is made per call and build() is called on it inside the loop, so every
            // hit in the batch has the same fields.
            val eventBuilder = HitBuilders.EventBuilder()
                    .setCategory("camera_events")
                    .setAction(action)
                    .setLabel(label)

            // A count of zero or less gives an empty range, so nothing is sent.
            for (index in 0 until count) {
                tracker?.send(eventBuilder.build())
                recordCount++
            }
        }

        fun recordFramePrint(count: Int, label: String) = recordEvent(count, "frame_print", label)
        fun recordFilterPrint(count: Int, label: String) = recordEvent(count, "filter_print", label)
        fun recordQrPrint(count: Int, label: String) = recordEvent(count, "qr_print", label)
        fun recordQrColor(count: Int, label: String) = recordEvent(count, "qr_color", label)
        fun recordSoundRecord(count: Int, label: String) = recordEvent(count, "sound_record_timing", label)

        // The "Total_…" keys call recordEvent directly with no label, so those hits have a null
        // label.
        when (key) {
            "recordTimes" -> recordEvent(times, "Total_shooting_times")
            "fcExitTimes" -> recordEvent(times, "Total_fc_exit_times")
            "printTimes" -> recordEvent(times, "Total_print_times")
            "datePrintTimes" -> recordEvent(times, "Total_date_print")
            "qrPrintTimes" -> recordEvent(times, "Total_qr_print")

            "qrYellowPrintTimes" -> recordQrColor(times, "yellow")
            "qrGreenPrintTimes" -> recordQrColor(times, "green")
            "qrBluePrintTimes" -> recordQrColor(times, "blue")
            "qrRedPrintTimes" -> recordQrColor(times, "red")
            "qrMagentaPrintTimes" -> recordQrColor(times, "magenta")
            "qrBlackPrintTimes" -> recordQrColor(times, "black")

            "filter1PrintTimes" -> recordFilterPrint(times, "filter1")
            "filter2PrintTimes" -> recordFilterPrint(times, "filter2")
            "filter3PrintTimes" -> recordFilterPrint(times, "filter3")
            "filter4PrintTimes" -> recordFilterPrint(times, "filter4")
            "filter5PrintTimes" -> recordFilterPrint(times, "filter5")
            "filter6PrintTimes" -> recordFilterPrint(times, "filter6")
            "noFilterPrintTimes" -> recordFilterPrint(times, "nofilter")

            "frame1PrintTimes" -> recordFramePrint(times, "frame1")
            "frame2PrintTimes" -> recordFramePrint(times, "frame2")
            "frame3PrintTimes" -> recordFramePrint(times, "frame3")
            "frame4PrintTimes" -> recordFramePrint(times, "frame4")
            "frame5PrintTimes" -> recordFramePrint(times, "frame5")
            "frame6PrintTimes" -> recordFramePrint(times, "frame6")
            "frame7PrintTimes" -> recordFramePrint(times, "frame7")
            "frame8PrintTimes" -> recordFramePrint(times, "frame8")
            "frame9PrintTimes" -> recordFramePrint(times, "frame9")
            "frame10PrintTimes" -> recordFramePrint(times, "frame10")
            "frame11PrintTimes" -> recordFramePrint(times, "frame11")
            "frame12PrintTimes" -> recordFramePrint(times, "frame12")
            "noFramePrintTimes" -> recordFramePrint(times, "no_frame")

            "customFrame1PrintTimes" -> recordFramePrint(times, "shortcut1")
            "customFrame2PrintTimes" -> recordFramePrint(times, "shortcut2")
            "customFrame3PrintTimes" -> recordFramePrint(times, "shortcut3")

            "qrPositionLUPrintTimes" -> recordQrPrint(times, "qrposition_lu")
            "qrPositionRUPrintTimes" -> recordQrPrint(times, "qrposition_ru")
            "qrPositionLDPrintTimes" -> recordQrPrint(times, "qrposition_ld")
            "qrPositionRDPrintTimes" -> recordQrPrint(times, "qrposition_rd")
            "qrPositionCPrintTimes" -> recordQrPrint(times, "qrposition_cp")

            "synchronousSoundRecordTimes" -> recordSoundRecord(times, "synchronous_soundrecord")
            "afterSoundRecordTimes" -> recordSoundRecord(times, "aftersoundrecord")
        }
    }

    /**
     * Splits each entry by fixed positions: characters 0–3 are appended to the type's prefix as
     * the category, 4–5 become the action and 6–7 the label, giving one hit per entry.
     */
    fun sendDates(dates: ArrayList<String>, type: DateType) {
        if (!enabled) return
        var customCategoryName: String? = null
        when (type) {
            DateType.SHOOTING_DATE -> {
                customCategoryName = "record_date_"
            }
            DateType.FC_RELEASE_DATE -> {
                customCategoryName = "fc_exit_date_"
            }
            DateType.PRINT_DATE -> {
                customCategoryName = "print_date_"
            }
        }

        // An entry shorter than eight characters makes substring throw, which ends the loop, so
        // later entries are not sent.
        dates.forEach { date ->
            val year = date.substring(0, 4)
            val month = date.substring(4, 6)
            val day = date.substring(6, 8)
            tracker?.send(HitBuilders.EventBuilder().setCategory("${customCategoryName}${year}")
                    .setAction(month)
                    .setLabel(day).build())
        }
    }

    /**
     * Unlike sendCameraFirmwareVersion, this puts the version in the label under camera_events and
     * respects the enabled flag.
     */
    fun sendFirmwareVersion(version: String) {
        if (!enabled) return

        tracker?.send(HitBuilders.EventBuilder().setCategory("camera_events")
                .setAction("FW_version")
                .setLabel(version)
                .build())
    }

    /**
     * Uses FW_version as the category so the version becomes the action and the camera id the
     * label; there is no enabled check.
     */
    fun sendCameraFirmwareVersion(version: String, forCameraId: String) {
        tracker?.send(HitBuilders.EventBuilder().setCategory("FW_version")
                .setAction(version)
                .setLabel(forCameraId)
                .build())
    }

    /**
     * A null color returns before any hit, so no "unknown" event is sent for it; only
     * FilmColor.UNKNOWN produces that label.
     */
    fun sendCameraColor(color: FilmColor?) {
        if (!enabled) return
        if (color == null) return

        val colorValue = when (color) {
            FilmColor.WHITE -> "white"
            FilmColor.BLACK -> "black"
            FilmColor.PINK -> "pink"
            FilmColor.DARK_GRAY -> "dark_gray"
            FilmColor.BEIGE -> "beige"
            FilmColor.UNKNOWN -> "unknown"
        }
        tracker?.send(HitBuilders.EventBuilder()
                .setCategory("camera_events")
                .setAction("Camera_Color")
                .setLabel(colorValue).build())
    }


    /**
     * The Int value is widened to Long because EventBuilder.setValue takes a Long.
     */
    fun sendUploadResult(label: UploadResult, value: Int) {
        tracker?.send(HitBuilders.EventBuilder().setCategory(SoundChekiEvent.UPLOAD.category)
                .setAction(SoundChekiEvent.UPLOAD.action)
                .setLabel(label.label)
                .setValue(value.toLong())
                .build())
    }

    /**
     * Only FAILED uses errorCode: errorCode 5 gives the label "<failed label>:5" and value 5; any
     * other result gets its plain label and no value.
     */
    fun sendCaptureResult(label: PrintResult, errorCode: Int) {
        tracker?.send(HitBuilders.EventBuilder().setCategory(CameraRemoteEvent.CAPTURE_IMAGE.category)
                .setAction(CameraRemoteEvent.CAPTURE_IMAGE.action)
                .let {
                    if (label == PrintResult.FAILED) {
                        it.setLabel(label.label + ":" + errorCode)
                        it.setValue(errorCode.toLong())
                    } else it.setLabel(label.label)
                }
                .build())
    }

    fun sendPrintResult(status: ResultCode, statusCode: StatusCode?) {
        var label = ""
        val value: Int
        // On success the value is OK's own code and the label carries no suffix.
        if (status == ResultCode.OK) {
            value = status.code
            label = TransferOutcome.SUCCESS.label
        } else {
            // WELDEVIK_ERROR reports the camera's own status code, or 0 when none was given; every
            // other failure reports the ResultCode's code. A failure with code 7 is labelled with
            // the failure label, ":" and 7.
            value = when (status) {
                ResultCode.WELDEVIK_ERROR -> statusCode?.code ?: 0
                else -> status.code
            }
            label = TransferOutcome.FAILURE.label + ":" + value
        }
        tracker?.send(HitBuilders.EventBuilder().setCategory(DirectPrintEvent.PRINT.category)
                .setAction(DirectPrintEvent.PRINT.action)
                .setLabel(label)
                .setValue(value.toLong())
                .build())
    }

    /**
     * Same label and value rules as sendPrintResult, sent under the PRINT_IMAGE category and
     * action; e.g. WELDEVIK_ERROR with a null statusCode gives value 0 and the failure label
     * followed by ":0".
     */
    fun sendPrintImageResult(status: ResultCode, statusCode: StatusCode?) {
        var label = ""
        val value: Int
        if (status == ResultCode.OK) {
            value = status.code
            label = TransferOutcome.SUCCESS.label
        } else {
            value = when (status) {
                ResultCode.WELDEVIK_ERROR -> statusCode?.code ?: 0
                else -> status.code
            }
            label = TransferOutcome.FAILURE.label + ":" + value
        }
        tracker?.send(HitBuilders.EventBuilder().setCategory(CameraRemoteEvent.PRINT_IMAGE.category)
                .setAction(CameraRemoteEvent.PRINT_IMAGE.action)
                .setLabel(label)
                .setValue(value.toLong())
                .build())
    }

    /**
     * The frame name goes straight into the label; category and action come from the enum.
     */
    fun sendShortcut(shortcut: ShortcutEvent, frameName: String) {
        tracker?.send(HitBuilders.EventBuilder().setCategory(shortcut.category)
                .setAction(shortcut.action)
                .setLabel(frameName)
                .build())
    }

    /**
     * Category is always set, even when blank, while a blank or whitespace-only action or label is
     * left unset. The hit goes through AnalyticsTracker, so it does not use this instance's
     * tracker or enabled flag.
     */
    fun sendEvent(category: String, action: String, label: String) {
        val eventBuilder = HitBuilders.EventBuilder().setCategory(category)

        if (!action.isBlank()) {
            eventBuilder.setAction(action)
        }

        if (!label.isBlank()) {
            eventBuilder.setLabel(label)
        }

        AnalyticsTracker.send(eventBuilder.build())
    }
}
