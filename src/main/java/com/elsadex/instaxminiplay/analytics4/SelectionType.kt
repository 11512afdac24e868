/*
 * Labels telling whether a color or an image was selected.
 */
package com.elsadex.instaxminiplay.analytics4

enum class SelectionType(val label: String) {
    COLOR_SELECT("color_select"),
    IMAGE_SELECT("image_select")
}
