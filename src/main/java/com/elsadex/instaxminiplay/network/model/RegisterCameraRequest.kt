package com.elsadex.instaxminiplay.network.model

/** Body of the camera registration. */
data class RegisterCameraRequest(val cameraId: String, val usbId: String?, val country: String)
