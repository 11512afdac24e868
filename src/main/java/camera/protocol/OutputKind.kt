/*
 * Two output kinds, with no wire code or decoder attached.
 */
package camera.protocol

enum class OutputKind {
    SOUND_CHEKI,
    PRINTED_IMAGE
}
