/*
 * Picture operation flags, each nonzero value a single separate bit; fromOption maps RICH_MODE to
 * the 3D LUT flag and every other PicOption to PICINF_PICOP_NONE.
 */
package camera.protocol

enum class PicOpType (val value: Int) {
    PICINF_PICOP_NONE(0x00),
    PICINF_PICOP_1_STPRT(0x10),
    PICINF_PICOP_FORCED_PRT(0x20),
    PICINF_PICOP_ONLY_ONE(0x40),
    PICINF_PICOP_NOSAVE(0x80),
    PICINF_PICOP_3DLUT(0x08);

    companion object PicOpTypeFactory {
        fun fromOption(option: PicOption): PicOpType {
            return when (option) {
                PicOption.RICH_MODE -> PicOpType.PICINF_PICOP_3DLUT
                else -> PicOpType.PICINF_PICOP_NONE
            }
        }
    }

}
