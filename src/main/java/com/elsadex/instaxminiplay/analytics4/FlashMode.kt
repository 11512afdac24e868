/*
 * Analytics flash labels, converted from the camera protocol's flash setting.
 */
package com.elsadex.instaxminiplay.analytics4

enum class FlashMode(
    val label: String
) {
    ON("flash_on"),
    OFF("flash_off"),
    AUTO("flash_auto");

    companion object {
        /**
         * With no else branch, a new protocol value stops compilation until it is mapped here.
         */
        fun fromFlashOption(flashOption: camera.protocol.FlashMode): FlashMode = when (flashOption) {
            camera.protocol.FlashMode.AUTO -> AUTO
            camera.protocol.FlashMode.OFF -> OFF
            camera.protocol.FlashMode.ON -> ON
        }
    }
}
