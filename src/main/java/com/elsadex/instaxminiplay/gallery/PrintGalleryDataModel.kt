/*
 * Describes one printed gallery image as a serializable record whose fields are all optional. The
 * factory fills in a random id, the current timestamp and the connected device's identity.
 */
package com.elsadex.instaxminiplay.gallery

import app.bluetooth.connection.AppContext
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.Serializable
import java.util.UUID

data class PrintGalleryDataModel(
    val uid: String? = null,
    val creationDate: String? = null,
    val imagePath: String? = null,
    val cameraId: String? = null,
    val firmwareVersion : String? = null
) : Serializable {

    companion object Factory {
        /**
         * Throws NullPointerException when device info or its firmware revision is null, because
         * the !! covers the whole safe-call chain; cameraId alone may stay null.
         */
        fun create(imagePath: String?) = PrintGalleryDataModel(
            uid = UUID.randomUUID().toString(),
            creationDate = AppUtils.nowTimestamp(),
            imagePath = imagePath,
            cameraId = AppContext.getInstance().deviceInfo?.modelAndSerial,
            firmwareVersion = AppContext.getInstance().deviceInfo?.fwRevision!!
        )
    }
}
