/*
 * Turns app actions such as camera remote settings, direct prints, custom frames, backups, sound
 * cheki transfers and background-image edits into analytics events. Most methods take a category
 * and action from an event enum, may add a label or value, build a hit map with
 * HitBuilders.EventBuilder and pass it to AnalyticsTracker.send. The background-image methods and
 * the print result go to WeldevikAnalytics.shared instead. The object keeps no state, so calls can
 * come in any order, but hits are only delivered once AnalyticsTracker.initialize has set a
 * tracker.
 */
package com.elsadex.instaxminiplay.analytics4

import camera.protocol.FlashMode
import camera.protocol.StatusCode
import app.bluetooth.connection.ResultCode
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.util.ImageUtils.FilterType
import com.google.android.gms.analytics.HitBuilders

object AnalyticsEvents {

    /**
     * Converts the camera-protocol flash mode into this package's FlashMode to get the label, then
     * sends one SET_FLASH event.
     */
    fun trackFlashOption(flashOption: FlashMode) {
        // The fully qualified name is needed because the imported camera.protocol.FlashMode has
        // the same simple name.
        val flashMode = com.elsadex.instaxminiplay.analytics4.FlashMode.fromFlashOption(flashOption)
        val event = HitBuilders.EventBuilder().apply {
            setCategory(CameraRemoteEvent.SET_FLASH.category)
            setAction(CameraRemoteEvent.SET_FLASH.action)
            setLabel(flashMode.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    fun trackSoundchekiDownload(success: Boolean) {
        val status = if (success) DownloadStatus.DOWNLOAD_OK else DownloadStatus.DOWNLOAD_NG
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SoundChekiEvent.EXISTING_SOUNDCHEKI_DOWNLOAD_SETTINGS.category)
            setAction(SoundChekiEvent.EXISTING_SOUNDCHEKI_DOWNLOAD_SETTINGS.action)
            setLabel(status.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Records a finished direct print as a batch of events: a print hit only on OK, then one or
     * two edit labels, one to three correction labels, one filter label, and last the result and
     * sub status to WeldevikAnalytics. For example, OK with brightness 60, contrast 50, saturation
     * 50, zoom 0 and angle 50 sends the print, EDIT NOT_USED, CORRECTION BRIGHTNESS and the filter
     * label. A null subStatus is passed on unchanged.
     */
    fun trackDirectPrint(weldevikServiceStatus: ResultCode, subStatus: StatusCode?, brightness: Int, contrast: Int, saturation: Int, zoom: Int, angle: Int, currentFilter: FilterType) {
        // A value other than its default (50, or 0 for zoom) counts as adjusted
        val isBrightnessOnly = brightness != 50
        val isContrastOnly = contrast != 50
        val isSaturationOnly = saturation != 50
        val isZoomOnly = zoom != 0
        val isAngleOnly = angle != 50
        // A print is counted only on OK; every other status still reaches logPrintResult below.
        if (weldevikServiceStatus == ResultCode.OK) {
            trackPrint(PrintMethod.DIRECT_PRINT)
        }
        // trackEditOptions takes angle before zoom, so this argument order must be kept.
        trackEditOptions(isAngleOnly, isZoomOnly)
        trackCorrectionSettings(isBrightnessOnly, isContrastOnly, isSaturationOnly)
        trackFilterChange(currentFilter)
        WeldevikAnalytics.shared.logPrintResult(weldevikServiceStatus, subStatus)
    }

    /**
     * No label is set; the action alone marks the start of live view.
     */
    fun trackStartLiveView() {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(CameraRemoteEvent.START_LIVE_VIEW.category)
            setAction(CameraRemoteEvent.START_LIVE_VIEW.action)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * NONE is reported as the NOT_USED label rather than being skipped, so every call sends one
     * FILTER event.
     */
    fun trackFilterChange(currentFilter: FilterType) {
        val foundTone = when (currentFilter) {
            FilterType.AUTO -> ColorTone.AUTO
            FilterType.MONOCHROME -> ColorTone.MONOCHROME
            FilterType.SEPIA -> ColorTone.SEPIA
            FilterType.NONE -> ColorTone.NOT_USED
        }

        val event = HitBuilders.EventBuilder().apply {
            setCategory(DirectPrintEvent.FILTER.category)
            setAction(DirectPrintEvent.FILTER.action)
            setLabel(foundTone.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * The frame name goes in unchanged as the label, so each distinct name shows up as its own
     * label.
     */
    fun trackFrameCreation(frameName: String) {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(CustomFrameEvent.CREATION.category)
            setAction(CustomFrameEvent.CREATION.action)
            setLabel(frameName)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Mirrors trackFrameCreation but with the DELETION action.
     */
    fun trackFrameDeletion(frameName: String) {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(CustomFrameEvent.DELETION.category)
            setAction(CustomFrameEvent.DELETION.action)
            setLabel(frameName)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Uses InstallEvent rather than SoundChekiEvent, and sends no label.
     */
    fun trackSoundchekiDownloadStart() {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(InstallEvent.FOR_DOWNLOAD_SOUNDCHEKI.category)
            setAction(InstallEvent.FOR_DOWNLOAD_SOUNDCHEKI.action)
        }.build()
        AnalyticsTracker.send(event)
    }

    fun trackVideoDownloadStart(label: DownloadResult) {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SoundChekiEvent.DOWNLOAD_VIDEO_START.category)
            setAction(SoundChekiEvent.DOWNLOAD_VIDEO_START.action)
            setLabel(label.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Sends one hit for a backup step, with category and action taken from the given BackupEvent.
     */
    fun trackBackup(
        event: BackupEvent,
        label: OperationOutcome,
        value: Int = 0
    ) {
        // SUCCESS drops the value; any other outcome appends it, so value 7 gives that outcome's
        // label followed by ":7", and the default 0 gives ":0".
        val trackedValue = if (label == OperationOutcome.SUCCESS) label.label else "${label.label}:$value"
        val bundle = HitBuilders.EventBuilder().apply {
            setCategory(event.category)
            setAction(event.action)
            setLabel(trackedValue)
        }.build()
        AnalyticsTracker.send(bundle)
    }
    /**
     * Sends one EDIT event per transform used, or a single NOT_USED event when neither is; both
     * true gives two events, EXPANSION then ROTATION.
     */
    fun trackEditOptions(isAngle: Boolean, isZoomed: Boolean) {
        if (!isZoomed && !isAngle) {
            EditLabelHandler.trackEditLabel(TransformMode.NOT_USED)
        } else {
            if (isZoomed) {
                EditLabelHandler.trackEditLabel(TransformMode.EXPANSION)
            }
            if (isAngle) {
                EditLabelHandler.trackEditLabel(TransformMode.ROTATION)
            }
        }
    }

    /**
     * Passes the string straight to WeldevikAnalytics; no hit is built here.
     */
    fun trackBgType(bgType: String) {
        WeldevikAnalytics.shared.logBgType(bgType)
    }

    /**
     * Same rule as trackEditOptions, but it logs through WeldevikAnalytics with ZoomMode; zoom is
     * logged before rotation.
     */
    fun trackZoomRotation(isAngle: Boolean, isZoomed: Boolean) {
        if (isZoomed) {
            WeldevikAnalytics.shared.logBgImageScaleRotation(ZoomMode.ZOOM)
        }
        if (isAngle) {
            WeldevikAnalytics.shared.logBgImageScaleRotation(ZoomMode.ROTATION)
        }
        if (!isZoomed && !isAngle) {
            WeldevikAnalytics.shared.logBgImageScaleRotation(ZoomMode.NOT_USED)
        }
    }

    /**
     * A success label carries no code, while a failure label embeds it, e.g. code 1013 gives
     * "failure:1013". The code is also set as the value in both cases.
     */
    fun trackReupload(success: Boolean, errorCode: Int) {
        val label = if (success) "success" else "failure:$errorCode"
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SoundChekiEvent.REUPLOAD.category)
            setAction(SoundChekiEvent.REUPLOAD.action)
            setLabel(label)
            setValue(errorCode.toLong())
        }.build()
        AnalyticsTracker.send(event)
    }


    /**
     * Only exactly 1 counts as enabled; 0, 2 or -1 all report DISABLE.
     */
    fun trackSoundchekiDownloadOption(downloadOption: Int) {
        val isEnabled = if (downloadOption == 1) ToggleState.ENABLE else ToggleState.DISABLE
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SettingsEvent.SET_SOUNDCHEKI_DOWNLOAD_OPTION.category)
            setAction(SettingsEvent.SET_SOUNDCHEKI_DOWNLOAD_OPTION.action)
            setLabel(isEnabled.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Like trackBgType, this goes straight to WeldevikAnalytics.
     */
    fun trackBgColor(colorName: String) {
        WeldevikAnalytics.shared.logBgColor(colorName)
    }

    /**
     * The PrintMethod constant supplies both category and action; no label is set.
     */
    fun trackPrint(print: PrintMethod) {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(print.category)
            setAction(print.action)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Enabled maps to the ResultStatus.OK label and disabled to NG.
     */
    fun trackAnalyticsCollection(enabled: Boolean) {
        val status = if (enabled) ResultStatus.OK else ResultStatus.NG
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SettingsEvent.SET_ANALYTICS_COLLECTION_OPTION.category)
            setAction(SettingsEvent.SET_ANALYTICS_COLLECTION_OPTION.action)
            setLabel(status.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    fun trackPickImage() {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(DirectPrintEvent.PICK_IMAGE.category)
            setAction(DirectPrintEvent.PICK_IMAGE.action)
        }.build()
        AnalyticsTracker.send(event)
    }


    /**
     * Follows the same rule as trackEditOptions over three flags: up to three CORRECTION events in
     * brightness, contrast, saturation order, or NOT_USED alone when no flag is set.
     */
    fun trackCorrectionSettings(isBrightness: Boolean, isContrast: Boolean, isSaturation: Boolean) {
        if (!isBrightness && !isContrast && !isSaturation) {
            CorrectionLabelHandler.trackCorrectionLabel(EffectType.NOT_USED)
        } else {
            if (isBrightness) {
                CorrectionLabelHandler.trackCorrectionLabel(EffectType.BRIGHTNESS)
            }
            if (isContrast) {
                CorrectionLabelHandler.trackCorrectionLabel(EffectType.CONTRAST)
            }
            if (isSaturation) {
                CorrectionLabelHandler.trackCorrectionLabel(EffectType.SATURATION)
            }
        }
    }

    /**
     * Only the constant's category and action are sent, so settings that need a label use their
     * own methods, such as trackSoundchekiDownloadOption.
     */
    fun trackSettings(settings: SettingsEvent) {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(settings.category)
            setAction(settings.action)
        }.build()
        AnalyticsTracker.send(event)

    }

    fun trackPreview() {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SoundChekiEvent.PREVIEW.category)
            setAction(SoundChekiEvent.PREVIEW.action)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Category and action are free strings from the caller, not taken from an event enum.
     */
    fun trackCustomEvent(category: String, action: String) {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(category)
            setAction(action)
        }.build()
        AnalyticsTracker.send(event)
    }


    /**
     * The label comes from TimerOption.fromSeconds applied to the timer in seconds.
     */
    fun trackTimer(timerOption: Int) {
        val timer = TimerOption.fromSeconds(timerOption)
        val event = HitBuilders.EventBuilder().apply {
            setCategory(CameraRemoteEvent.SET_TIMER.category)
            setAction(CameraRemoteEvent.SET_TIMER.action)
            setLabel(timer.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Same FilterType to ColorTone mapping as trackFilterChange, but logged through
     * WeldevikAnalytics. Both whens are exhaustive, so a new FilterType must be added to each.
     */
    fun trackFilterSelection(currentFilter: FilterType) {
        val foundTone = when (currentFilter) {
            FilterType.AUTO -> ColorTone.AUTO
            FilterType.MONOCHROME -> ColorTone.MONOCHROME
            FilterType.SEPIA -> ColorTone.SEPIA
            FilterType.NONE -> ColorTone.NOT_USED
        }
        WeldevikAnalytics.shared.logBgImageFilter(foundTone)
    }

    /**
     * Each set flag logs its own EffectType, and unlike trackCorrectionSettings there is a BLUR
     * case; NOT_USED is checked last and is logged only when all four flags are false.
     */
    fun trackCorrectionAdjustments(isBrightness: Boolean, isContrast: Boolean, isSaturation: Boolean, isBlur: Boolean) {
        if (isBrightness) {
            WeldevikAnalytics.shared.logBgImageCorrection(EffectType.BRIGHTNESS)
        }
        if (isContrast) {
            WeldevikAnalytics.shared.logBgImageCorrection(EffectType.CONTRAST)
        }
        if (isSaturation) {
            WeldevikAnalytics.shared.logBgImageCorrection(EffectType.SATURATION)
        }
        if (isBlur) {
            WeldevikAnalytics.shared.logBgImageCorrection(EffectType.BLUR)
        }
        if (!isSaturation && !isContrast && !isBrightness && !isBlur) {
            WeldevikAnalytics.shared.logBgImageCorrection(EffectType.NOT_USED)
        }
    }

    /**
     * Uses the same rule as trackSoundchekiDownloadOption, where only 1 means ENABLE, but sends
     * under UPLOAD_DOWNLOAD_STATUS.
     */
    fun trackUploadDownloadStatus(downloadOption: Int) {
        val status = if (downloadOption == 1) ToggleState.ENABLE else ToggleState.DISABLE
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SoundChekiEvent.UPLOAD_DOWNLOAD_STATUS.category)
            setAction(SoundChekiEvent.UPLOAD_DOWNLOAD_STATUS.action)
            setLabel(status.label)
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * status is sent as given, and the error code is always attached as the event value.
     */
    fun trackDelete(status: String, errorCode: Int) {
        val event = HitBuilders.EventBuilder().apply {
            setCategory(SoundChekiEvent.DELETE.category)
            setAction(SoundChekiEvent.DELETE.action)
            setLabel(status)
            setValue(errorCode.toLong())
        }.build()
        AnalyticsTracker.send(event)
    }

    /**
     * Sends one DirectPrintEvent.EDIT hit per call, while trackEditOptions decides how many labels
     * go out.
     */
    private object EditLabelHandler {
        fun trackEditLabel(transformMode: TransformMode) {
            val event = HitBuilders.EventBuilder().apply {
                setCategory(DirectPrintEvent.EDIT.category)
                setAction(DirectPrintEvent.EDIT.action)
                setLabel(transformMode.label)
            }.build()
            AnalyticsTracker.send(event)
        }
    }

    /**
     * Sends one DirectPrintEvent.CORRECTION hit per call, while trackCorrectionSettings decides
     * how many labels go out.
     */
    private object CorrectionLabelHandler {
        fun trackCorrectionLabel(status: EffectType) {
            val event = HitBuilders.EventBuilder().apply {
                setCategory(DirectPrintEvent.CORRECTION.category)
                setAction(DirectPrintEvent.CORRECTION.action)
                setLabel(status.label)
            }.build()
            AnalyticsTracker.send(event)
        }
    }
}
