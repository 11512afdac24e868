package com.elsadex.instaxminiplay.gallery

/**
 * A new instance reports disconnected and awake, with zero prints and null in every text field.
 */
class DeviceState {

    var isConnected: Boolean = false
    var serialNumber: String? = null
    var modelName: String? = null
    var deviceName: String? = null
    var ssid: String? = null
    var macAddress: String? = null
    var password: String? = null
    var hostName: String? = null
    var uuid: String? = null
    var token: String? = null
    var isSleeping: Boolean = false
    var printCount: Int = 0
    var ipAddress: String? = null

    // The entry's number in the frame list.
    fun clearIndex(index: Int) { printCount = index }

    // Accepts a value without storing it.
    fun setIgnoredValue(value: Int) {
    }
}
