/*
 * Holds a device's identity and capabilities. Capability answers come from single bits of a
 * private function-flag byte, which only updateFrom fills in, together with seven info-version
 * numbers from a StatusBytesResponse. The identity strings, extFlags and the image fields are
 * public and are set directly by callers. Before updateFrom runs, every capability reads false and
 * every version reads null.
 */
package app.device.counters

import camera.protocol.BitChecker
import camera.protocol.PrinterMaker
import com.elsadex.bluetooth.data.response.StatusBytesResponse

class DeviceInfo {
    /// 機種指定
    public var maker: PrinterMaker = PrinterMaker.UNKNOWN

    /// モデル番号とシリアルナンバーの連結文字列
    public val modelAndSerial: String
        get()
        {
            // A null part shows up as the text "null", so with nothing set the result is
            // "null-null".
            return modelNumber + "-" + serialNumber
        }

    /// カメラログ取得対応
    public val isCameraLogAvailable: Boolean
        get()
        {
            // Bit 4. The sign extension from toInt does not change the low bits.
            return funcFlags?.let{BitChecker.isBitSet(it.toInt(), 4)}?:false
        }

    /// 拡張フラグのビット3
    public val isExtFlagSet: Boolean
        get()
        {
            // extFlags is set only from outside. While it is null, this is false.
            return extFlags?.let{BitChecker.isBitSet(it.toInt(), 3)}?:false
        }

    /// フレーム取得対応
    public val isFrameSetAvailable: Boolean
        get()
        {
            // Bit 3.
            return funcFlags?.let{BitChecker.isBitSet(it.toInt(), 3)}?:false
        }

    /// ライブビュー対応
    public val isLiveViewAvailable: Boolean
        get()
        {
            // Bit 1.
            return funcFlags?.let{BitChecker.isBitSet(it.toInt(), 1)}?:false
        }

    /// 印刷機能対応
    public val isPrintFunctionAvailable: Boolean
        get()
        {
            // Bit 0. The bit map is: 0 print, 1 live view, 2 URL upload, 3 frame, 4 camera log.
            return funcFlags?.let{BitChecker.isBitSet(it.toInt(), 0)}?:false
        }

    /// URLアップロード対応
    public val isUrlUploadAvailable: Boolean
        get()
        {
            // Bit 2.
            return funcFlags?.let{ BitChecker.isBitSet(it.toInt(), 2)}?:false
        }

    /// Console debug
    override fun toString(): String
    {
        // A Byte prints as two unsigned hex digits, so -16 gives "F0". A null funcFlags prints as
        // "null".
        val d1 = String.format("%02X ", this.funcFlags )
        val d2 = "\n    1.1 PrintFunctionAvailable : " + this.isPrintFunctionAvailable
        val d3 = "\n    1.2 LiveViewAvailable      : " + this.isLiveViewAvailable
        val d4 = "\n    1.3 UrlUploadAvailable     : " + this.isUrlUploadAvailable
        val d5 = "\n    1.4 FrameSetAvailable      : " + isFrameSetAvailable
        val d6 = "\n    1.5 CameraLogAvailable     : " + isCameraLogAvailable
        val d7 = "\n2.DeviceInfoVersion            : " + this.deviceInfoVersion
        val d8 = "\n3.SupportImgInfoVersion        : " + this.supportImgInfoVersion
        val d9 = "\n4.BatteryInfoVersion           : " + this.batteryInfoVersion
        val d10 = "\n5.PrinterFuncInfoVersion       : " + this.printerFuncInfoVersion
        val d11 = "\n6.PrinterHistoryInfoVersion    : " + this.printerHistoryInfoVersion
        val d12 = "\n7.CameraFuncInfoVersion        : " + this.cameraFuncInfoVersion
        val d13 = "\n8.CameraHistoryInfoVersion     : " + this.cameraHistoryInfoVersion
        val d14 = "\n9.ManufacturerName  : " + manufacturerName
        val d15 = "\n10.ModelNumber      : " + this.modelNumber
        val d16 = "\n11.SerialNumber     : " + this.serialNumber
        val d17 = "\n12.HwRevision       : " + this.hwRevision
        val d18 = "\n13.FwRevision       : " + this.fwRevision
        val d19 = "\n14.SwRevision       : " + this.swRevision
        return "\nWeldevik Info" + "\n" + "-----------------------------------" + "\n1.SupportFuncInfo              : " + d1 + d2 + d3 + d4 + d5 + d6 + d7 + d8 + d9 + d10 + d11 + d12 + d13 + d14 + d15 + d16 + d17 + d18 + d19
    }


    /**
     * Written only by updateFrom. The capability properties above read it.
     */
    private var funcFlags: Byte? = null

    /**
     * The versions have private setters, so updateFrom is the only place they are written.
     */
    public var deviceInfoVersion: Int? = null
        private set
    public var supportImgInfoVersion: Int? = null
        private set
    public var batteryInfoVersion: Int? = null
        private set
    public var printerFuncInfoVersion: Int? = null
        private set
    public var printerHistoryInfoVersion: Int? = null
        private set
    public var cameraFuncInfoVersion: Int? = null
        private set
    public var cameraHistoryInfoVersion: Int? = null
        private set

    public var manufacturerName: String? = null
    public var modelNumber: String? = null
    public var serialNumber: String? = null
    public var hwRevision: String? = null
    public var fwRevision: String? = null
    public var swRevision: String? = null

    public var extFlags: Byte? = null

    /// 画像サポート情報
    public var imageWidth: Short? = null
    public var imageHeight: Short? = null
    public var imageQuality: Byte? = null
    public var imageFlags: Int? = null

    /// FWプログラム情報
    public var fwProgramNumber: Int? = null

    /**
     * Does the same as assigning maker directly.
     */
    public fun setPrinterMaker(printerMaker: PrinterMaker) { maker = printerMaker }

    /**
     * Overwrites the flags and all seven versions on every call. It leaves the identity strings,
     * extFlags and the image fields unchanged.
     */
    internal fun updateFrom(data: StatusBytesResponse) {
        this.funcFlags = data.funcFlags
        this.deviceInfoVersion = data.deviceInfoVersion
        this.supportImgInfoVersion = data.supportImgInfoVersion
        this.batteryInfoVersion = data.batteryInfoVersion
        this.printerFuncInfoVersion = data.printerFuncInfoVersion
        this.printerHistoryInfoVersion = data.printerHistoryInfoVersion
        this.cameraFuncInfoVersion = data.cameraFuncInfoVersion
        this.cameraHistoryInfoVersion = data.cameraHistoryInfoVersion
    }
    /**
     * These discard their argument and change nothing.
     */
    public fun ignoreInfoB(b: Byte?) {}
    public fun ignoreInfoC(b: Int?) {}
    public fun ignoreInfoD(b: Int?) {}
    public fun ignoreInfoE(b: Int?) {}
    public fun ignoreInfoA(b: Int?) {}



}
