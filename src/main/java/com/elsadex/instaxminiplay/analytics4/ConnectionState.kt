package com.elsadex.instaxminiplay.analytics4

/**
 * gaLabel holds the reported text; renaming a constant leaves it unchanged.
 */
enum class ConnectionState(val gaLabel: String) {
    NOT_CONNECT("not_connect"),
    DISCONNECT("disconnect")
}
