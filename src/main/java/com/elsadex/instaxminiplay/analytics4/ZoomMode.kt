/*
 * Zoom labels; ROTATION here reports the same text as TransformMode.ROTATION.
 */
package com.elsadex.instaxminiplay.analytics4

enum class ZoomMode(val label: String) {
    ROTATION("rotation"),
    ZOOM("zoom"),
    NOT_USED("not_used")
}
