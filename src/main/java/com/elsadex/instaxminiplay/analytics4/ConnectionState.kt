package com.elsadex.instaxminiplay.analytics4

/**
 * label holds the reported text; renaming a constant leaves it unchanged.
 */
enum class ConnectionState(val label: String) {
    NOT_CONNECT("not_connect"),
    DISCONNECT("disconnect")
}
