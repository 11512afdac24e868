/*
 * Names image kind codes; the companion object is empty.
 */
package camera.protocol

enum class ImageKind(val value: Int) {
    JPEG_LARGE(0),
    MASK_LARGE(1),
    JPEG_SMALL(16),
    MASK_SMALL(17);

    companion object ImageKindFactory

}
