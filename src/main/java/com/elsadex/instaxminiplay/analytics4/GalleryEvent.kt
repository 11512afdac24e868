/*
 * Print gallery events in the PRINT_GALLERY category: received images, previews and deletions.
 */
package com.elsadex.instaxminiplay.analytics4

enum class GalleryEvent(
    val category: String,
    val action: String
) {
    PRINT_IMAGE_RECEIVED("PRINT_GALLERY","print_image_received"),
    PREVIEW("PRINT_GALLERY","preview"),
    DELETE("PRINT_GALLERY","delete");

    companion object
}
