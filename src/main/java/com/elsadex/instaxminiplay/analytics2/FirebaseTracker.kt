/*
 * Sends usage events from the app to Firebase Analytics through one shared tracker instance. Call
 * initialize with a Context before anything else: until then analytics is null, and every log call
 * does nothing without raising an error. Most methods check their input, such as an OK result or a
 * successful upload, and log a fixed event name with no parameters. logCountEvent maps a counter
 * key to an event name and logs that event once per counted occurrence, using the nested helper
 * classes. Only logPrintImageReceived goes through the private logEvent, which also checks the
 * first-provider switch on WeldevikAnalytics.
 */
package com.elsadex.instaxminiplay.analytics2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.bluetooth.connection.ResultCode
import camera.protocol.DateType
import com.elsadex.instaxminiplay.analytics.FeatureCategory
import com.elsadex.instaxminiplay.analytics.FilmColor
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics4.PrintResult
import com.elsadex.instaxminiplay.analytics4.ShortcutEvent
import com.elsadex.instaxminiplay.analytics4.UploadResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Outside code reaches it through shared; the constructor is still public, so any extra instances
 * stay uninitialized unless initialize is called on them too.
 */
class FirebaseTracker {
    /**
     * Stays null if initialize is never called or getInstance throws, so every analytics?.logEvent
     * call becomes a no-op.
     */
    private var analytics: FirebaseAnalytics? = null
    private var screenTrackingEnabled = true
    private var eventsEnabled = true

    /**
     * Holder.instance is created the first time shared is read, and by lazy's default mode that
     * first creation is synchronized.
     */
    private object Holder {
        val instance = FirebaseTracker()
    }

    companion object {
        val shared: FirebaseTracker by lazy { Holder.instance }
    }

    fun initialize(context: Context) {
        try {
            // If this throws, the exception is printed and swallowed, and analytics keeps its
            // previous value.
            analytics = FirebaseAnalytics.getInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logEvent(event: String, bundle: Bundle?) {

        // This gate applies only to events sent through this helper; the public methods that call
        // analytics directly skip it.
        if (WeldevikAnalytics.shared.firstProviderEnabled) {
            analytics?.logEvent(event, bundle)
        }

    }

    /**
     * Gets the Firebase instances itself rather than using the analytics field, so it works even
     * before initialize. It switches Crashlytics and Analytics collection together.
     */
    fun setCollectionEnabled(enabled: Boolean, context: Context) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled)
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled)
    }

    //region App Info
    fun logAppVersion(version: String) {

    }

    fun logFirmwareVersionForCamera(version: String, forCameraId: String) {

    }
    //endregion

    //region Screen Name
    fun logScreenView(screen: FeatureCategory, activity: Activity) {
        // Uses the category's categoryName as the screen name and passes null for the screen
        // class.
        if (screenTrackingEnabled) {
            analytics?.setCurrentScreen(activity, screen.categoryName, null)
        }
    }
    //endregion

    fun logLiveViewPrint(status: ResultCode) {
        // Only an OK result counts as a print; every other ResultCode is dropped.
        if (status == ResultCode.OK) {
            analytics?.logEvent("liveview_print", null)
        }
    }

    fun logTakePicture(label: PrintResult) {
        // Both PRINT and CANCEL mean a picture was taken, so both are logged under the same event;
        // any other result logs nothing.
        if (label == PrintResult.PRINT || label == PrintResult.CANCEL) {
            analytics?.logEvent("liveview_take_picture", null)
        }
    }

    fun logSoundUpload(label: UploadResult) {
        if (label == UploadResult.SUCCESS) {
            analytics?.logEvent("soundcheki_upload", null)
        }
    }

    fun logDirectPrint(status: ResultCode) {
        if (status == ResultCode.OK) {
            analytics?.logEvent("directprint_print", null)
        }
    }

    fun logDatesByType(dates: ArrayList<String>, type: DateType) {

    }

    fun logCameraColor(filmColor: FilmColor?) {
        // A null color logs nothing. The when is used as an expression, so it must cover every
        // FilmColor, and adding a constant there will not compile until a branch is added here.
        if (eventsEnabled && filmColor != null) {
            val colorName: String = when (filmColor) {
                FilmColor.WHITE -> "Camera_Color_white"
                FilmColor.BLACK -> "Camera_Color_balck"
                FilmColor.PINK -> "Camera_Color_pink"
                FilmColor.DARK_GRAY -> "Camera_Color_dark_gray"
                FilmColor.BEIGE -> "Camera_Color_beige"
                FilmColor.UNKNOWN -> "Camera_Color_unknown"
            }
            analytics?.logEvent(colorName, null)
        }
    }

    //region Shortcut
    fun logShortcutFrameSet(shortcut: ShortcutEvent) {
        // Each of the three shortcut buttons has its own event name, and this when must also cover
        // every ShortcutEvent value.
        val event: String = when (shortcut) {
            ShortcutEvent.BUTTON1_FRAME_SET -> "shortcut_frame_1_set"
            ShortcutEvent.BUTTON2_FRAME_SET -> "shortcut_frame_2_set"
            ShortcutEvent.BUTTON3_FRAME_SET -> "shortcut_frame_3_set"
        }
        analytics?.logEvent(event, null)
    }
    //endregion

    fun logPrintImageReceived() {
        logEvent("print_image_received", null)
    }

    /**
     * For example, ("printTimes", 3) logs camera_total_print_times three times. An unknown key, or
     * a count of zero or less, logs nothing.
     */
    fun logCountEvent(key: String, count: Int) {
        if (!eventsEnabled) {
            return
        }

        // New helpers are built on every call. They keep no state of their own, apart from the
        // link back to this tracker.
        val repeatEventLogger = RepeatEventLogger()
        val framePrintLogger: FramePrintLogger = FramePrintLogger(repeatEventLogger)
        val filterPrintLogger: FilterPrintLogger = FilterPrintLogger(repeatEventLogger)

        // All the frameN and customFrameN keys map to the single event camera_total_frame_print,
        // and all the filterN keys map to camera_total_filter_print, so which frame or filter was
        // used is not recorded.
        when (key) {
            "printTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_print_times"
            )
            "recordTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_record_times"
            )
            "afterSoundRecordTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_aftersoundrecord"
            )
            "synchronousSoundRecordTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_synchronous_soundrecord"
            )

            "datePrintTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_date_print"
            )

            "fcExitTimes" -> repeatEventLogger.logEvents(count, "camera_total_fc_exit")
            "qrPrintTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_qr_print"
            )

            "qrYellowPrintTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_qryellowprint"
            )

            "qrRedPrintTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_qrredprint"
            )

            "qrGreenPrintTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_qrgreenprint"
            )

            "qrBluePrintTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_qrblueprint"
            )

            "qrMagentaPrintTimes" -> repeatEventLogger.logEvents(
                count,
                "camera_total_qrmagentaprint"
            )

            "frame1PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame2PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame3PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame4PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame5PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame6PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame7PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame8PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame9PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame10PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame11PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "frame12PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )

            "customFrame1PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "customFrame2PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )
            "customFrame3PrintTimes" -> framePrintLogger.logFramePrints(
                count
            )

            "filter1PrintTimes" -> filterPrintLogger.logFilterPrints(
                count
            )
            "filter2PrintTimes" -> filterPrintLogger.logFilterPrints(
                count
            )
            "filter3PrintTimes" -> filterPrintLogger.logFilterPrints(
                count
            )
            "filter4PrintTimes" -> filterPrintLogger.logFilterPrints(
                count
            )
            "filter5PrintTimes" -> filterPrintLogger.logFilterPrints(
                count
            )
            "filter6PrintTimes" -> filterPrintLogger.logFilterPrints(
                count
            )

        }
    }

    // Logs the same event once per counted occurrence.
    private inner class RepeatEventLogger {
        /**
         * It is declared inner so it can read the tracker's analytics field. Because the range 0
         * until count is empty when count is zero or less, nothing is sent in that case.
         */
        fun logEvents(count: Int, event: String) {
            for (i in 0 until count) {
                analytics?.logEvent(event, null)
            }
        }
    }

    /**
     * Not inner, so it can reach analytics only through the RepeatEventLogger it is given.
     */
    private class FramePrintLogger(private val repeatEventLogger: RepeatEventLogger) {
        fun logFramePrints(count: Int) {
            repeatEventLogger.logEvents(count, "camera_total_frame_print")
        }
    }

    /**
     * Built the same way as FramePrintLogger, and it sends every filter count under one shared
     * event name.
     */
    private class FilterPrintLogger(private val repeatEventLogger: RepeatEventLogger) {
        fun logFilterPrints(count: Int) {
            repeatEventLogger.logEvents(count, "camera_total_filter_print")
        }
    }
}
