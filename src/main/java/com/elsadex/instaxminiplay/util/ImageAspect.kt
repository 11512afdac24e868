/*
 * Two fixed image aspect ratios, held as floats: 1 for square, 0.75 for portrait.
 */
package com.elsadex.instaxminiplay.util

enum class ImageAspect(val ratio: Float) {
    SQUARE(1f),
    PORTRAIT(0.75f)
}
