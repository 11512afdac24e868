/*
 * Four first-run actions, all sharing the "INITIAL_SCREEN" category; the companion object is
 * empty.
 */
package com.elsadex.instaxminiplay.analytics4

enum class InitialScreenEvent(val category: String, val action: String) {
    ALLOW_IMAGE_ACCESS("INITIAL_SCREEN", "image_access"),
    ACCEPT_TERMS("INITIAL_SCREEN", "terms"),
    VIEW_WALKTHROUGH("INITIAL_SCREEN", "walkthrough"),
    START_BT_CONNECTION("INITIAL_SCREEN", "bt_connect");

    companion object
}
