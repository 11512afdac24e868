package com.elsadex.instaxminiplay.analytics4

/**
 * The trailing comma after action is valid Kotlin and changes nothing.
 */
enum class BluetoothConnectEvent(
    val category: String,
    val action: String,
) {
    SEARCH("BT_CONNECT","search"),
    RESULT("BT_CONNECT","result"),
    CONNECT("BT_CONNECT", "connect"),
    MACHINE_DISCONNECT("BT_CONNECT","machine_disconnect");

    companion object
}
