/*
 * Maps marker byte 0 to Frame and 1 to FrameEnd; any other byte gives null.
 */
package camera.protocol

enum class FrameMarker(code: Byte){
    Frame(0x00),
    FrameEnd(0x01),
    ;
    companion object{
        fun fromCode(code:Byte):FrameMarker?=when(code){
            0.toByte()->Frame
            1.toByte()->FrameEnd
            else->null
        }
    }
}
