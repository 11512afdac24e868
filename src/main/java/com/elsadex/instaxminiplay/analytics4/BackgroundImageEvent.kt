/*
 * Five background-image actions, all under the "image_download" category; the companion object is
 * empty.
 */
package com.elsadex.instaxminiplay.analytics4

enum class BackgroundImageEvent(val category: String, val action: String) {
    SAVE_WITH_BG_TYPE("image_download", "bg_type"),
    BG_IMAGE_SCALE_ROTATION("image_download", "bg_image_edit"),
    BG_IMAGE_CORRECTION("image_download", "bg_image_correction"),
    BG_IMAGE_FILTER("image_download", "bg_image_filter"),
    BG_COLOR("image_download", "bg_color");

    companion object
}
