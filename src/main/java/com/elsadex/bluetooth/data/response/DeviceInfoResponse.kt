/*
 * Decodes a device-info reply whose first payload byte selects a layout through InfoType.fromCode.
 * Each handled type fills one of printerInfo, cameraInfo, batteryInfo or imageSupportInfo and
 * leaves the rest null. A packet under 13 bytes is marked INVALID_RESPONSE and is not parsed. A
 * null infoType, or one with no branch, leaves every info field null while status stays OK. Fields
 * are read in wire order from a big-endian DataInputStream, so reordering any read shifts the
 * meaning of every later field.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.connection.ResultCode
import app.device.counters.CameraSettings
import app.device.counters.PrinterStatus
import camera.protocol.InfoType
import com.elsadex.bluetooth.data.ResponsePacket
import java.io.ByteArrayInputStream
import java.io.DataInputStream

internal class DeviceInfoResponse(data: ByteArray) : ResponsePacket(data) {
    var infoType: InfoType? = null
        private set

    var printerInfo: PrinterStatus? = null
        private set
    var cameraInfo: CameraSettings? = null
        private set
    var batteryInfo: BatteryInfo? = null
        private set
    var imageSupportInfo: ImageSupportInfo? = null
        private set

    init {
        // The 13-byte minimum is tested against the whole packet; failing it skips every read
        // below.
        if (data.size < 13) {
            status = ResultCode.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 13"
        }

        if (status == ResultCode.OK) {
            val inputStream = ByteArrayInputStream(payload!!)
            val inputDataStream = DataInputStream(inputStream)

            val type = inputDataStream.readByte()
            infoType = InfoType.fromCode(type)
            if (infoType != null) {
                when (infoType) {
                    // Printer function info is eight bytes after the type: four single bytes for
                    // status, flags, error kind and pages left, then a 4-byte error code.
                    InfoType.PRINTER_FUNCTION_INFO -> {
                        printerInfo = PrinterStatus()
                        printerInfo!!.setStatusByte(inputDataStream.readByte())
                        printerInfo!!.setStatusFlags(inputDataStream.readByte())
                        printerInfo!!.setErrorKind(inputDataStream.readByte())
                        printerInfo!!.pagesLeft = inputDataStream.readByte().toInt()
                        printerInfo!!.errorCode = inputDataStream.readInt()
                    }
                    // Camera function info has the same eight-byte shape: four single bytes passed
                    // to CameraSettings setters, then a 4-byte value passed to
                    // setSleepTimeoutPrinter.
                    InfoType.CAMERA_FUNCTION_INFO -> {
                        cameraInfo = CameraSettings()
                        cameraInfo!!.setObstructionSensor(inputDataStream.readByte())
                        cameraInfo!!.setFlashMode(inputDataStream.readByte())
                        cameraInfo!!.applyLutMode(inputDataStream.readByte())
                        cameraInfo!!.setUploadCount(inputDataStream.readByte())
                        cameraInfo!!.setSleepTimeoutPrinter(inputDataStream.readInt())
                    }
                    // Print history reuses PrinterStatus but sets only temperature and
                    // remainingShots from two ints; its other fields keep whatever PrinterStatus()
                    // starts with.
                    InfoType.PRINT_HISTORY_INFO -> {
                        printerInfo = PrinterStatus()
                        printerInfo!!.temperature = inputDataStream.readInt()
                        printerInfo!!.remainingShots = inputDataStream.readInt()
                    }
                    InfoType.CAMERA_HISTORY_INFO -> {
                        cameraInfo = CameraSettings()
                        cameraInfo!!.setSleepTimeoutCamera(inputDataStream.readInt())
                    }
                    // Image support info is ten bytes: two big-endian shorts for width and height,
                    // two single bytes, then a 4-byte flags int.
                    InfoType.IMAGE_SUPPORT_INFO -> {
                        imageSupportInfo = ImageSupportInfo()
                        imageSupportInfo!!.width = inputDataStream.readShort()
                        imageSupportInfo!!.height = inputDataStream.readShort()
                        imageSupportInfo!!.quality = inputDataStream.readByte()
                        imageSupportInfo!!.format = inputDataStream.readByte()
                        imageSupportInfo!!.flags = inputDataStream.readInt()
                    }
                    // Battery info is four single bytes. The last two go to setters with empty
                    // bodies, but the reads in their arguments still advance the stream.
                    InfoType.BATTERY_INFO -> {
                        batteryInfo = BatteryInfo()
                        batteryInfo!!.level = inputDataStream.readByte().toInt()
                        batteryInfo!!.percent = inputDataStream.readByte().toInt()
                        batteryInfo!!.setReservedInt(inputDataStream.readByte().toInt())
                        batteryInfo!!.setReservedByte(inputDataStream.readByte())
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Holder for the image-support fields, filled only by the IMAGE_SUPPORT_INFO branch.
     */
    class ImageSupportInfo {
        var width: Short = 0

        var height: Short = 0

        var quality: Byte = 0

        var format: Byte = 0

        var flags = 0
    }

    /**
     * Holder for the battery fields. level and percent are sign-extended bytes, so a level byte of
     * 0xFF becomes -1, whose low three bits are 7 and fail hasEnoughPower.
     */
    class BatteryInfo {
        var level: Int = 0
        var percent: Int = 0
        /**
         * Only the low three bits of level are tested; states 1, 2 and 3 (low, half and full, as
         * PrinterStatus's power state) count as enough power, so level 0x0A (low bits 2) passes.
         */
        fun hasEnoughPower(): Boolean {
            val powerState = level and 0x7
            return powerState != 0 && (powerState == 0x1 || powerState == 0x2 || powerState == 0x3)
        }

        fun setReservedByte(reservedByte: Byte) {}
        fun setReservedInt(reservedInt: Int) {}
    }
}
