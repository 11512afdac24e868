/*
 * Stores app settings, first-run flags, camera details and the last paired device in one private
 * SharedPreferences file. Each value sits under a fixed key. Each getter returns a default when
 * its key is absent. Every write goes through apply(), which updates the in-memory values at once
 * and saves them to disk in the background. Options backed by enums are stored by constant name
 * and mapped back by comparing names, so an unknown stored name falls back to a fixed default.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.content.SharedPreferences
import camera.protocol.FlashMode
import camera.protocol.SleepTimeout
import java.util.Date

/**
 * Every instance opens the same named preferences file, so separate instances read and write the
 * same values.
 */
class AppPreferences(context: Context) {

    /**
     * MODE_PRIVATE keeps the file readable only by this app; all members below share this single
     * handle.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("com.elsadex.instaxminiLiPlay.preferences", Context.MODE_PRIVATE)

    /**
     * Each boolean setter opens its own editor and applies one key, so two setters called in a row
     * are two separate writes.
     */
    fun setAnalyticsEnabled(value: Boolean) = preferences.edit().putBoolean("analyticsEnabled", value).apply()
    fun setFirstRun(value: Boolean) = preferences.edit().putBoolean("firstRun", value).apply()
    fun setShouldGetCameraLogOnEveryTime(value: Boolean) = preferences.edit().putBoolean("shouldGetCameraLogOnEveryTime", value).apply()
    fun setFirstRunShortcut(value: Boolean) = preferences.edit().putBoolean("first_run_shortcut", value).apply()
    fun setFirstRunCameraMode(value: Boolean) = preferences.edit().putBoolean("first_run_camera_mode", value).apply()
    /**
     * First-run flags default to true, so a fresh install reports "first run" until the matching
     * setter stores false.
     */
    fun isFirstRunShortcut() = preferences.getBoolean("first_run_shortcut", true)
    fun isFirstRunCameraMode() = preferences.getBoolean("first_run_camera_mode", true)
    fun setFirstRunSound(value: Boolean) = preferences.edit().putBoolean("first_run_sound", value).apply()
    fun isFirstRunPrint(): Boolean = preferences.getBoolean("first_run_print", true)
    fun isFirstRunSound() = preferences.getBoolean("first_run_sound", true)
    fun shouldShowTermsOfUse() = preferences.getBoolean("show_terms_of_use", true)
    /**
     * Defaults to 0 when no status has been saved; the meaning of other values is decided by
     * callers of setSoundChekiDownloadStatus.
     */
    fun getSoundChekiDownloadStatus(): Int = preferences.getInt("soundChekiDownloadStatus", 0)
    /**
     * Defaults to false, so storage counts as not migrated until setFileStorageMigrated(true) is
     * called.
     */
    fun isFileStorageMigrated(): Boolean = preferences.getBoolean("FILE_STORAGE_MIGRATION", false)

    fun getTimerOption(): SleepTimeout {
        // The default is the OFF name, so a missing key maps to OFF, and any stored name other
        // than the three listed also lands in the else branch as OFF.
        val value = preferences.getString("timer_option", SleepTimeout.OFF.name)
        return when {
            value == SleepTimeout.OFF.name -> SleepTimeout.OFF
            value == SleepTimeout.TEN_SECONDS.name -> SleepTimeout.TEN_SECONDS
            value == SleepTimeout.TWO_SECONDS.name -> SleepTimeout.TWO_SECONDS
            else -> {
                SleepTimeout.OFF
            }
        }
    }


    /**
     * Returns null until setUserId stores a value.
     */
    fun getUserId() = preferences.getString("userId", null)
    fun isV2SoundChekiDownloadEnabled() = preferences.getBoolean("v2SoundChekiDownloadEnableStatus", true)
    /**
     * Defaults to true, so analytics counts as on until it is explicitly turned off.
     */
    fun isAnalyticsEnabled() = preferences.getBoolean("analyticsEnabled", true)
    fun isFirstRun() = preferences.getBoolean("firstRun", true)
    fun isSoundChekiDownloadFirstRun() = preferences.getBoolean("soundChekiDownloadFirstRun", true)
    fun setSoundChekiDownloadStatus(value: Int) = preferences.edit().putInt("soundChekiDownloadStatus", value).apply()

    /**
     * Mirrors getTimerOption: a missing key or an unrecognised name both give AUTO.
     */
    fun getFlashOption(): FlashMode {
        val value = preferences.getString("flash_option", FlashMode.AUTO.name)
        return when {
            value == FlashMode.AUTO.name -> FlashMode.AUTO
            value == FlashMode.OFF.name -> FlashMode.OFF
            value == FlashMode.ON.name -> FlashMode.ON
            else -> FlashMode.AUTO
        }

    }


    /**
     * Returns a pair of (name, address) only when both keys hold a value; if either one is
     * missing, the result is null.
     */
    fun getLastDevice(): Pair<String, String>? {
        val name = preferences.getString("lastDeviceName", null)
        val address = preferences.getString("lastDeviceAddress", null)
        if ((name == null) || (address == null)) {
            return null
        }
        return Pair(name, address)
    }

    /**
     * When no password has been saved, the fixed default string is returned instead of null, so
     * callers get null only if null is what was stored.
     */
    fun getPassword(): String? {
        return preferences.getString("password", "0000")
    }

    /**
     * Unlike the first-run flags, this defaults to false.
     */
    fun shouldGetCameraLogOnEveryTime() = preferences.getBoolean("shouldGetCameraLogOnEveryTime", false)


    fun setFirstRunPrintGallery(value: Boolean) = preferences.edit().putBoolean("first_run_print_gallery", value).apply()
    fun setFirstRunPrint(value: Boolean) = preferences.edit().putBoolean("first_run_print", value).apply()
    fun isFirstRunPrintGallery() = preferences.getBoolean("first_run_print_gallery", true)
    fun setShowTermsOfUse(value: Boolean) = preferences.edit().putBoolean("show_terms_of_use", value).apply()


    fun setSoundChekiDownloadFirstRun(value: Boolean) = preferences.edit().putBoolean("soundChekiDownloadFirstRun", value).apply()
    fun setFileStorageMigrated(value: Boolean) = preferences.edit().putBoolean("FILE_STORAGE_MIGRATION", value).apply()
    fun setV2SoundChekiDownloadEnabled(value: Boolean) = preferences.edit().putBoolean("v2SoundChekiDownloadEnableStatus", value).apply()

    /**
     * A non-null pair writes name then address in two separate applies. A null pair puts null for
     * both keys, which SharedPreferences treats as removing them, so getLastDevice then returns
     * null.
     */
    fun setLastDevice(device: Pair<String, String>?) {
        device?.let {
            preferences.edit().putString("lastDeviceName", it.first).apply()
            preferences.edit().putString("lastDeviceAddress", it.second).apply()
        } ?: run {
            preferences.edit().putString("lastDeviceName", null).apply()
            preferences.edit().putString("lastDeviceAddress", null).apply()
        }
    }

    /**
     * The serial number itself is the key, so these flags share one key space with every other
     * preference in the file.
     */
    fun markSerialNoRegistered(serialNo: String) {
        preferences.edit().putBoolean(serialNo, true).apply()
    }

    fun setCameraId(cameraId: String?) = preferences.edit().putString("cameraId", cameraId).apply()
    fun setPassword(password: String?) = preferences.edit().putString("password", password).apply()
    fun setUserId(userId: String?) = preferences.edit().putString("userId", userId).apply()

    /**
     * Returns false for any serial number never passed to markSerialNoRegistered.
     */
    fun isSerialNoRegistered(serialNo: String) = preferences.getBoolean(serialNo, false)
    /**
     * Returns the literal "NA" when no camera id has been stored.
     */
    fun getCameraId() = preferences.getString("cameraId", "NA")
    /**
     * Looks up the key built from "register_" plus the camera id; with no stored value, the parser
     * is handed null.
     */
    fun getRegistrationDate(cameraId: String): Date? {
        return AppUtils.parseDate(preferences.getString("register_$cameraId", null))
    }

    /**
     * Stamps the current time from AppUtils.nowTimestamp() under the per-camera key that
     * getRegistrationDate reads.
     */
    fun setRegistrationDate(cameraId: String) {
        preferences.edit().putString("register_$cameraId", AppUtils.nowTimestamp()).apply()
    }

    /**
     * Stores the enum's name, the same form that getTimerOption compares against.
     */
    fun setTimerOption(value: SleepTimeout) {
        preferences.edit().putString("timer_option", value.name).apply()
    }

    fun setFlashOption(value: FlashMode) {
        preferences.edit().putString("flash_option", value.name).apply()
    }

    /**
     * Keyed per camera id; it returns an empty string instead of null when nothing is stored.
     */
    fun getFirmwareVersionForGa(cameraId: String): String {
        return preferences.getString("fw_for_ga_$cameraId", null) ?: ""
    }

    fun setFirmwareVersionForGa(cameraId: String, fwVersion: String) {
        preferences.edit().putString("fw_for_ga_$cameraId", fwVersion).apply()
    }
}
