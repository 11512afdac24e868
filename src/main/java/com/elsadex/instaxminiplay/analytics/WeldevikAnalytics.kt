/*
 * Routes app events to two analytics backends: FirebaseTracker (the first provider) and the
 * analytics3 WeldevikAnalytics.shared tracker (the second). The single instance is reached through
 * the companion's shared property, and initialize turns both providers on. The two enable flags
 * gate only the methods that call both providers; the sendEvent-based methods and
 * logPrintImageReceived call their backends whatever the flags say. startCameraLog runs a worker
 * thread that drains camera counters and then date logs from WeldevikMiniDatabaseHelper in
 * batches. That thread shares cameraLogRunning, the flags and a per-run counter with the rest of
 * the class.
 */
package com.elsadex.instaxminiplay.analytics

import android.app.Activity
import android.content.Context
import android.util.Log
import app.bluetooth.connection.ResultCode
import camera.protocol.DateType
import camera.protocol.StatusCode
import com.elsadex.instaxminiplay.analytics2.FirebaseTracker
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics4.BackgroundImageEvent
import com.elsadex.instaxminiplay.analytics4.BluetoothConnectEvent
import com.elsadex.instaxminiplay.analytics4.ColorTone
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import com.elsadex.instaxminiplay.analytics4.EffectType
import com.elsadex.instaxminiplay.analytics4.GalleryEvent
import com.elsadex.instaxminiplay.analytics4.InitialScreenEvent
import com.elsadex.instaxminiplay.analytics4.PrintResult
import com.elsadex.instaxminiplay.analytics4.ShortcutEvent
import com.elsadex.instaxminiplay.analytics4.UploadResult
import com.elsadex.instaxminiplay.analytics4.ZoomMode
import com.elsadex.instaxminiplay.database.WeldevikMiniDatabaseHelper

/**
 * The constructor is private, so the only instance is the one built in SharedHolder and exposed as
 * shared.
 */
@Suppress("NestedLambdaShadowedImplicitParameter")
class WeldevikAnalytics private constructor() {

    /**
     * Set when an upload run starts; the worker thread clears it when it finishes or hits the
     * limit, and only then can startCameraLog begin another run.
     */
    private var cameraLogRunning: Boolean = false
    /**
     * Set to true only by enableFirstProvider and never set back to false in this class; when
     * false, the gated methods skip their Firebase calls.
     */
    var firstProviderEnabled = false
        private set
    /**
     * Gates the second tracker only in the methods that check it; the sendEvent wrappers such as
     * logResult call that tracker even while this is false.
     */
    private var secondProviderEnabled = false

    /**
     * The flag is set before the tracker is initialized, so the flag reads true even if initialize
     * throws.
     */
    fun enableFirstProvider(context: Context) {
        firstProviderEnabled = true
        FirebaseTracker.shared.initialize(context)
    }

    fun enableSecondProvider(context: Context) {
        secondProviderEnabled = true
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.initTracker(context)
    }

    /**
     * Turns on the second provider, then the first, then the other two trackers; after it returns,
     * both gated paths send events.
     */
    fun initialize(context: Context) {
        enableSecondProvider(context)
        enableFirstProvider(context)
        AnalyticsTracker.initialize(context)
        CrashReporter.initialize(context)
    }

    /**
     * Sends a generic category/action/label event, with the caller's status string as the label;
     * the same pattern repeats in the wrappers below.
     */
    fun logResult(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BluetoothConnectEvent.RESULT.category,
            BluetoothConnectEvent.RESULT.action,
            status
        )
    }

    fun logSearch(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BluetoothConnectEvent.SEARCH.category,
            BluetoothConnectEvent.SEARCH.action,
            status
        )
    }

    fun logBgColor(colorName: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BackgroundImageEvent.BG_COLOR.category,
            BackgroundImageEvent.BG_COLOR.action,
            colorName
        )
    }

    /**
     * Each provider is checked on its own, so the version reaches whichever providers are enabled,
     * and nothing is sent if neither is.
     */
    fun logVersion(version: String) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logAppVersion(version)
        }

        if (secondProviderEnabled) {
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendFirmwareVersion(version)
        }
    }

    fun logAllowImageAccess(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            InitialScreenEvent.ALLOW_IMAGE_ACCESS.category,
            InitialScreenEvent.ALLOW_IMAGE_ACCESS.action,
            status
        )
    }

    fun logAcceptTerms(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            InitialScreenEvent.ACCEPT_TERMS.category,
            InitialScreenEvent.ACCEPT_TERMS.action,
            status
        )
    }

    fun logViewWalkthrough(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            InitialScreenEvent.VIEW_WALKTHROUGH.category,
            InitialScreenEvent.VIEW_WALKTHROUGH.action,
            status
        )
    }

    fun logStartBtConnection(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            InitialScreenEvent.START_BT_CONNECTION.category,
            InitialScreenEvent.START_BT_CONNECTION.action,
            status
        )
    }

    fun logMachineDisconnect(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BluetoothConnectEvent.MACHINE_DISCONNECT.category,
            BluetoothConnectEvent.MACHINE_DISCONNECT.action,
            status
        )
    }

    fun logConnect(status: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BluetoothConnectEvent.CONNECT.category,
            BluetoothConnectEvent.CONNECT.action,
            status
        )
    }

    /**
     * Goes to AnalyticsEvents and to Firebase without checking firstProviderEnabled.
     */
    fun logPrintImageReceived() {
        AnalyticsEvents.trackCustomEvent(
            GalleryEvent.PRINT_IMAGE_RECEIVED.category,
            GalleryEvent.PRINT_IMAGE_RECEIVED.action
        )
        FirebaseTracker.shared.logPrintImageReceived()
    }

    /**
     * Holds the instance; the object is created on first access to SharedHolder, which happens
     * when shared is first read.
     */
    private object SharedHolder {
        val analytics = WeldevikAnalytics()
    }

    /**
     * Both providers are switched even if they were never enabled. If the Firebase call throws,
     * the second tracker is never reached; the exception is printed and not rethrown.
     */
    fun setTracking(enabled: Boolean, context: Context) {
        try {
            FirebaseTracker.shared.setCollectionEnabled(enabled, context)
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.setCollectionEnabled(
                enabled,
                context
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Firebase needs the Activity for the screen view, while the second tracker gets only the
     * FeatureCategory.
     */
    fun logScreen(screen: FeatureCategory, activity: Activity) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logScreenView(screen, activity)
        }

        if (secondProviderEnabled) {
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics
                .shared.sendScreenView(screen)
        }
    }

    /**
     * count, default 0, reaches only the second tracker; Firebase receives just the label.
     */
    fun logCaptureResult(label: PrintResult, count: Int = 0) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logTakePicture(label)
        }

        if (secondProviderEnabled) {
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendCaptureResult(
                label,
                count
            )
        }
    }

    /**
     * A null filmColor is passed as-is to both providers.
     */
    fun logCameraColor(filmColor: FilmColor?) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logCameraColor(filmColor)
        }

        if (secondProviderEnabled) {
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendCameraColor(filmColor)
        }
    }

    // Uploads the camera's subtotal counters and then its date logs in batches on a background thread
    fun startCameraLog(dbContext: WeldevikMiniDatabaseHelper) {
        // A second call during a run only logs an error; no extra thread starts and the running
        // one is unaffected.
        if (cameraLogRunning) {
            Log.e(tag, "CameraLog already running")
            return
        }
        // Set on the calling thread before the worker starts, so a call made right after this one
        // already sees the run as active.
        cameraLogRunning = true
        // Local to this call and captured by the worker closures, so each run starts from 0 and
        // adds subtotal counts and date entries alike.
        var loggedCount = 0
        // The check is "greater than", so at exactly 400 one more batch is still sent; the run
        // stops only once the total passes 400.
        val maxLogCount = 400
        val batchSize = 5
        // Each non-empty batch is followed by a 10-second pause, so 20 batches of 5 take at least
        // 200 seconds.
        val sleepMillis = 10000L
        val thread = Thread {
            // Handles one DateType by calling itself repeatedly. An empty result moves from
            // SHOOTING_DATE to FC_RELEASE_DATE to PRINT_DATE; an empty result for any other type
            // ends the run.
            fun dateLog(type: DateType) {
                if (loggedCount > maxLogCount) {
                    Log.e(tag, "Date log limit reached for current session")
                    // Clearing the flag here lets a later startCameraLog call begin a fresh run
                    // whose counter restarts at 0.
                    cameraLogRunning = false
                    return
                }
                val list = dbContext.loadDateLogs(type, batchSize)
                // An empty batch is the only signal that this type is done; the limit check above
                // is the only other way out.
                if (list.size == 0) {
                    if (type == DateType.SHOOTING_DATE) {
                        Log.e(tag, "Start date log for ${DateType.FC_RELEASE_DATE}")
                        dateLog(DateType.FC_RELEASE_DATE)
                    } else if (type == DateType.FC_RELEASE_DATE) {
                        Log.e(tag, "Start date log for ${DateType.PRINT_DATE}")
                        dateLog(DateType.PRINT_DATE)
                    } else {
                        Log.e(tag, "Camera log completed")
                        cameraLogRunning = false
                    }
                } else {
                    // Both uploads are gated separately, but loggedCount grows even when neither
                    // provider is enabled.
                    if (secondProviderEnabled) {
                        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendDates(list, type)
                    }
                    if (firstProviderEnabled) {
                        FirebaseTracker.shared.logDatesByType(list, type)
                    }
                    // Counts entries, not batches: three full batches of 5 add 15.
                    loggedCount += list.size
                    Log.e(tag, "Sleeping DateLog thread for $sleepMillis")
                    // Blocks only the worker thread; the caller of startCameraLog returned long
                    // before.
                    Thread.sleep(sleepMillis)
                    dateLog(type)
                }
            }

            // Counter uploaded after the given one; null once the last counter is done
            fun nextSubtotalKey(key: String): String? = when (key) {
                "recordTimes" -> "fcExitTimes"
                "fcExitTimes" -> "printTimes"
                "printTimes" -> "qrPrintTimes"
                "qrPrintTimes" -> "datePrintTimes"
                "datePrintTimes" -> "noFramePrintTimes"
                "noFramePrintTimes" -> "frame1PrintTimes"
                "frame1PrintTimes" -> "frame2PrintTimes"
                "frame2PrintTimes" -> "frame3PrintTimes"
                "frame3PrintTimes" -> "frame4PrintTimes"
                "frame4PrintTimes" -> "frame5PrintTimes"
                "frame5PrintTimes" -> "frame6PrintTimes"
                "frame6PrintTimes" -> "frame7PrintTimes"
                "frame7PrintTimes" -> "frame8PrintTimes"
                "frame8PrintTimes" -> "frame9PrintTimes"
                "frame9PrintTimes" -> "frame10PrintTimes"
                "frame10PrintTimes" -> "frame11PrintTimes"
                "frame11PrintTimes" -> "frame12PrintTimes"
                "frame12PrintTimes" -> "customFrame1PrintTimes"
                "customFrame1PrintTimes" -> "customFrame2PrintTimes"
                "customFrame2PrintTimes" -> "customFrame3PrintTimes"
                "customFrame3PrintTimes" -> "noFilterPrintTimes"
                "noFilterPrintTimes" -> "filter1PrintTimes"
                "filter1PrintTimes" -> "filter2PrintTimes"
                "filter2PrintTimes" -> "filter3PrintTimes"
                "filter3PrintTimes" -> "filter4PrintTimes"
                "filter4PrintTimes" -> "filter5PrintTimes"
                "filter5PrintTimes" -> "filter6PrintTimes"
                "filter6PrintTimes" -> "qrPositionRDPrintTimes"
                "qrPositionRDPrintTimes" -> "qrPositionLUPrintTimes"
                "qrPositionLUPrintTimes" -> "qrPositionRUPrintTimes"
                "qrPositionRUPrintTimes" -> "qrPositionCPrintTimes"
                "qrPositionCPrintTimes" -> "qrPositionLDPrintTimes"
                "qrPositionLDPrintTimes" -> "qrBlackPrintTimes"
                "qrBlackPrintTimes" -> "qrRedPrintTimes"
                "qrRedPrintTimes" -> "qrYellowPrintTimes"
                "qrYellowPrintTimes" -> "qrGreenPrintTimes"
                "qrGreenPrintTimes" -> "qrBluePrintTimes"
                "qrBluePrintTimes" -> "qrMagentaPrintTimes"
                "qrMagentaPrintTimes" -> "afterSoundRecordTimes"
                "afterSoundRecordTimes" -> "synchronousSoundRecordTimes"
                "synchronousSoundRecordTimes" -> null
                else -> null
            }

            // Drains one counter key at a time. A count of 0 or less advances via nextSubtotalKey,
            // and after the last key (or an unknown key, which also maps to null) hands off to the
            // date logs, starting with SHOOTING_DATE.
            fun subtotalLog(key: String) {
                if (loggedCount > maxLogCount) {
                    Log.e(tag, "subtotal log limit reached for current session")
                    cameraLogRunning = false
                    return
                }
                // Whatever amount the helper returns for this key and batch size is what gets
                // uploaded and added to the total; a negative result is treated like an empty one.
                val count = dbContext.consumeSubtotal(key, batchSize)
                if (count <= 0) {
                    val nextKey = nextSubtotalKey(key)
                    if (nextKey != null) {
                        Log.e(tag, "Start subtotal log for $nextKey")
                        subtotalLog(nextKey)
                    } else {
                        Log.e(tag, "Start date log for ${DateType.SHOOTING_DATE}")
                        dateLog(DateType.SHOOTING_DATE)
                    }
                } else {
                    if (secondProviderEnabled) {
                        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.recordPrintTimes(key, count)
                    }
                    if (firstProviderEnabled) {
                        FirebaseTracker.shared.logCountEvent(key, count)
                    }
                    // Adds the count value itself: a returned count of 3 raises loggedCount by 3,
                    // the same as three date entries.
                    loggedCount += count
                    Log.e(tag, "Sleeping SubtotalLog thread for $sleepMillis")
                    Thread.sleep(sleepMillis)
                    // Repeats the same key until it returns 0 or less, so one counter can span
                    // several 10-second cycles.
                    subtotalLog(key)
                }
            }

            // Every run begins with the subtotal chain at recordTimes; date logs are reached only
            // after that chain ends.
            val firstKey = "recordTimes"
            Log.e(tag, "Start subtotal log for $firstKey")
            subtotalLog(firstKey)
        }
        Log.e(tag, "CameraLog starting")
        // Started after the flag is set; startCameraLog then returns at once while the upload
        // continues in the background.
        thread.start()
    }

    /**
     * Firmware version tied to a specific camera ID; logVersion, above, carries no camera ID.
     */
    fun logVersionForCamera(version: String, forCameraId: String) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logFirmwareVersionForCamera(version, forCameraId)
        }

        if (secondProviderEnabled) {
            com
                .elsadex
                .instaxminiplay
                .analytics3
                .WeldevikAnalytics
                .shared
                .sendCameraFirmwareVersion(version, forCameraId)
        }
    }

    /**
     * Firebase records the result as a sound upload with only the label; count goes only to the
     * second tracker.
     */
    fun logUploadResult(label: UploadResult, count: Int = 0) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logSoundUpload(label)
        }

        if (secondProviderEnabled) {
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendUploadResult(
                label,
                count
            )
        }
    }

    /**
     * statusCode defaults to null and reaches only the second tracker; Firebase logs this path as
     * a live-view print.
     */
    fun logPrintImageResult(status: ResultCode, statusCode: StatusCode? = null) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logLiveViewPrint(status)
        }

        if (secondProviderEnabled) {
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendPrintImageResult(
                status,
                statusCode
            )
        }
    }

    /**
     * Same shape as logPrintImageResult, but Firebase logs a direct print, and callers must pass
     * statusCode explicitly, even if it is null.
     */
    fun logPrintResult(status: ResultCode, statusCode: StatusCode?) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logDirectPrint(status)
        }

        if (secondProviderEnabled) {
            com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendPrintResult(
                status,
                statusCode
            )
        }
    }

    /**
     * frameName is sent only to the second tracker; Firebase receives just the shortcut.
     */
    fun logShortcut(shortcut: ShortcutEvent, frameName: String) {
        if (firstProviderEnabled) {
            FirebaseTracker.shared.logShortcutFrameSet(shortcut)
        }

        if (secondProviderEnabled) {
            com
                .elsadex
                .instaxminiplay
                .analytics3
                .WeldevikAnalytics
                .shared
                .sendShortcut(shortcut, frameName)
        }
    }

    /**
     * The category is the literal "image_download", paired with the SAVE_WITH_BG_TYPE action; the
     * bgType string becomes the label.
     */
    fun logBgType(bgType: String) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            "image_download",
            BackgroundImageEvent.SAVE_WITH_BG_TYPE.action,
            bgType
        )
    }

    /**
     * The enum's label string becomes the event label, as in the two methods below.
     */
    fun logBgImageScaleRotation(editLabel: ZoomMode) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BackgroundImageEvent.BG_IMAGE_SCALE_ROTATION.category,
            BackgroundImageEvent.BG_IMAGE_SCALE_ROTATION.action,
            editLabel.label
        )
    }

    fun logBgImageCorrection(correctionLabel: EffectType) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BackgroundImageEvent.BG_IMAGE_CORRECTION.category,
            BackgroundImageEvent.BG_IMAGE_CORRECTION.action,
            correctionLabel.label
        )
    }

    fun logBgImageFilter(filterLabel: ColorTone) {
        com.elsadex.instaxminiplay.analytics3.WeldevikAnalytics.shared.sendEvent(
            BackgroundImageEvent.BG_IMAGE_FILTER.category,
            BackgroundImageEvent.BG_IMAGE_FILTER.action,
            filterLabel.label
        )
    }

    companion object {
        /**
         * Mutable, and used as the log tag for every Log.e call in startCameraLog.
         */
        var tag = "WeldevikAnalytics"

        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still get the one
         * SharedHolder instance.
         */
        val shared: WeldevikAnalytics by lazy { SharedHolder.analytics }
    }
}
