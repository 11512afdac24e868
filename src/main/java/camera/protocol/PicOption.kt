/*
 * Picture options; PicOpType.fromOption turns RICH_MODE into the 3D LUT operation flag.
 */
package camera.protocol

enum class PicOption {
    NONE,
    RICH_MODE
}
