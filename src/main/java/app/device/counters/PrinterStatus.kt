/*
 * Decodes raw status bytes into a status code, a power state, three flags and an error kind, and
 * keeps the counters that callers set. resolveResult then reduces all of these to one StatusCode
 * in priority order: power, error, busy, cover, paper. Call setStatusByte, setStatusFlags and
 * setErrorKind before resolveResult. Until they are called, powerState is null and the result is
 * LOW_POWER_ERROR.
 */
package app.device.counters

import camera.protocol.BitChecker
import camera.protocol.ErrorCode
import camera.protocol.StatusCode
import camera.protocol.StatusFlag

class PrinterStatus {
    /// ステータス
    public var statusCode: Int = 0
        private set

    /// パワーステータス
    public var powerState: Int? = null
        private set

    /// カバー等開放フラグ
    private var coverOpen: Boolean = false

    /// 印刷中フラグ
    private var printerBusy: Boolean = false

    /// エラーステータス
    private var errorPending: Boolean = false

    private var errorKind: StatusFlag? = null

    /// 印刷残枚数
    public var pagesLeft: Int = 0

    /// エラーコード
    public var errorCode = 0

    /// 本体温度
    public var temperature: Int = 0
    public var remainingShots: Int = 0
    public var batteryPercent: Int = 0
        /**
         * Any reading of 95 or above is stored as 100, so 96 becomes 100.
         */
        public set(value) {
            field = if (value >= 95) {
                100
            } else {
                value
            }
        }

    public fun setErrorKind(code: Byte) {
        // Masking with 0xFF reads the byte unsigned, so 0xF0 is looked up as 240.
        errorKind = StatusFlag.fromInteger( code.toInt() and 0xFF )
    }

    private fun lookupErrorStatus(): StatusCode {
        return ErrorCode.fromCode( this.errorCode ).status
    }

    public fun setStatusFlags(Flags: Byte) {
        // Bit 0 is cover open, bit 1 is busy, bit 2 is error pending.
        this.coverOpen = BitChecker.isBitSet( Flags.toInt(), 0 )
        this.printerBusy = BitChecker.isBitSet( Flags.toInt(), 1)
        this.errorPending = BitChecker.isBitSet( Flags.toInt(), 2 )
    }

    public fun setStatusByte(Status: Byte) {
        // The low nibble is the status and bits 4 to 6 are the power state. For example, 0x25
        // gives status 5 and power 2.
        this.statusCode = (Status.toInt() and 0x0F)
        this.powerState = (Status.toInt() shr 4) and 7
        val isCharging = BitChecker.isBitSet( Status.toInt(), 7 )
    }

    /// 印刷中か
    public val isPrinterBusy: Boolean
        get()
        {
            return printerBusy
        }

    /**
     * isPrintInProgress stops a zero status from being read as "no paper" while a print is
     * running.
     */
    public fun resolveResult(isPrintInProgress:Boolean) : StatusCode {
        //状態優先順位
        // 1 電源状態
        // 2 エラー
        // 3 印刷中
        // 4 カバーオープン
        // 5 用紙なし
        val power = this.powerState?: 0
        // Only power states 1, 2 and 3 continue. A null power state is treated as 0.
        if (!power.equals(0x00) && (power.equals(0x01)||power.equals(0x02)||power.equals(0x03))
        ){
            if(errorPending) {
                // An error kind not mapped here falls through to a lookup by errorCode.
                when (this.errorKind) {
                    StatusFlag.NO_FILM_ERROR -> return StatusCode.CAMERA_NO_PAPER_ERROR
                    StatusFlag.PRINTER_PROCESSING -> return StatusCode.PENDING_RESPONSE
                    StatusFlag.CAMERA_BACK_DOOR_OPEN -> return StatusCode.CAMERA_COVER_OPEN_ERROR
                    StatusFlag.ERROR_FLAG, null -> {}
                    else -> {}
                }
                return lookupErrorStatus()
            }
            else {
                //プリンター本体状態の優先順位
                if ( printerBusy ) {
                    return StatusCode.PRINTER_BUSY
                }
                else if( coverOpen  ) {
                    return StatusCode.CAMERA_COVER_OPEN_ERROR
                }
                else if (statusCode == 0 && !isPrintInProgress) {
                    return StatusCode.CAMERA_NO_PAPER_ERROR
                }
                return StatusCode.OK
            }
        }
        else {
            return StatusCode.LOW_POWER_ERROR
        }
    }
}
