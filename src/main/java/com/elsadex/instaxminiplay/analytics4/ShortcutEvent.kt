/*
 * Shortcut events for setting a frame on buttons one to three, one action each.
 */
package com.elsadex.instaxminiplay.analytics4

enum class ShortcutEvent(
    val category: String,
    val action: String
) {
    BUTTON1_FRAME_SET("Shortcut","frame_1_set"),
    BUTTON2_FRAME_SET("Shortcut","frame_2_set"),
    BUTTON3_FRAME_SET("Shortcut", "frame_3_set");

    companion object
}
