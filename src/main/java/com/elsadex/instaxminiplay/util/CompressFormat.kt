/*
 * Pairs each gallery save format with its MIME type string.
 */
package com.elsadex.instaxminiplay.util

/**
 * The formats a picture is saved to the gallery in; value is the MIME type.
 */
enum class CompressFormat(val value: String) {
    PNG("image/png"),
    JPEG("image/jpeg")
}
