/*
 * Two output image formats, each paired with its file extension including the dot.
 */
package com.elsadex.instaxminiplay.util

enum class ImageFormat(val extension: String) {
    PNG(".png"),
    JPEG(".jpg")
}
