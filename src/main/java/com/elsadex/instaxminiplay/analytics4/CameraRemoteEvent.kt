/*
 * Camera remote events that share the category CameraRemote; each constant pairs it with the
 * action string reported for that step.
 */
package com.elsadex.instaxminiplay.analytics4

enum class CameraRemoteEvent(
    val category: String,
    val action: String
) {
    START_LIVE_VIEW("CameraRemote","start"),
    CAPTURE_IMAGE("CameraRemote","take_picture"),
    PRINT_IMAGE("CameraRemote", "print"),
    SET_FLASH("CameraRemote", "flash_settings"),
    SET_TIMER("CameraRemote", "timer_settings");

    companion object
}
