/*
 * Checks how outgoing requests are framed and how incoming replies are parsed. Requests come from
 * the command factories and are inspected byte by byte. Replies are built with reply(), sometimes
 * with one byte altered, and then fed to ResponsePacket or to a typed response whose fields are
 * compared.
 */
package com.elsadex.bluetooth.data

import app.bluetooth.connection.ResultCode
import camera.protocol.DateType
import camera.protocol.DeviceInfoType
import camera.protocol.InfoType
import camera.protocol.PrinterCommand
import camera.protocol.StatusCode
import com.elsadex.bluetooth.data.command.LogCommandFactory
import com.elsadex.bluetooth.data.command.PictureDownloadCommandFactory
import com.elsadex.bluetooth.data.command.SupportFunctionInfoCommand
import com.elsadex.bluetooth.data.command.TransferCommandFactory
import com.elsadex.bluetooth.data.response.DataBlockResponse
import com.elsadex.bluetooth.data.response.DeviceInfoResponse
import com.elsadex.bluetooth.data.response.FileNameResponse
import com.elsadex.bluetooth.data.response.InfoResponse
import com.elsadex.bluetooth.data.response.ShootingCounterResponse
import com.elsadex.bluetooth.data.response.SingleIntResponse
import com.elsadex.bluetooth.data.response.StatusBytesResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PacketTest {

    @Test
    fun requestIsFramedWithLengthServiceIdAndChecksum() {
        val bytes = SupportFunctionInfoCommand(InfoType.BATTERY_INFO).toBytes()
        // The frame is eight bytes, and its length field 0x0008 counts all of them: the header,
        // the length, the service id at bytes 4 and 5, one parameter byte and the checksum.
        // Requests have no result byte.
        assertArrayEquals(bytes(0x41, 0x62, 0x00, 0x08, 0x00, 0x02, 0x01, 0x51), bytes)
        assertEquals(0xFF, bytes.sum() and 0xFF)
        val data = LogCommandFactory.shootingDateData(3).toBytes()
        // For a request with a longer payload, the big-endian length at bytes 2 and 3 still equals
        // the array size.
        assertEquals(data.size, ((data[2].toInt() and 0xFF) shl 8) or (data[3].toInt() and 0xFF))
        assertEquals(0xFF, data.sum() and 0xFF)
    }

    @Test
    fun replyChecksSizeChecksumServiceIdAndResult() {
        val ok = ResponsePacket(reply(PrinterCommand.PRINT_IMAGE, bytes(1)))
        assertEquals(ResultCode.OK, ok.status)
        assertEquals(PrinterCommand.PRINT_IMAGE, ok.serviceId)
        assertArrayEquals(bytes(1), ok.payload)

        // Seven bytes is one short of the smallest reply, so the frame is rejected as
        // INVALID_RESPONSE.
        assertEquals(ResultCode.INVALID_RESPONSE, ResponsePacket(bytes(0x41, 0x62, 0, 7, 0, 0, 0xFF)).status)

        val corrupt = reply(PrinterCommand.PRINT_IMAGE, bytes(1))
        // Index 7 is the first payload byte, and changing it without the checksum leaves the sum
        // off 0xFF.
        corrupt[7] = 2
        assertEquals(ResultCode.INVALID_CHECKSUM, ResponsePacket(corrupt).status)

        val unknown = reply(PrinterCommand.PRINT_IMAGE, bytes(1))
        unknown[4] = 0x7E
        // Byte 4 rises from 0x10 to 0x7E, so the checksum drops by the same 0x6E and the sum stays
        // 0xFF. Only the unknown service id is wrong, and no payload is handed out.
        unknown[unknown.size - 1] = (unknown[unknown.size - 1] + 0x10 - 0x7E).toByte()
        val parsed = ResponsePacket(unknown)
        assertEquals(ResultCode.INVALID_RESPONSE, parsed.status)
        assertNull(parsed.payload)

        val busy = ResponsePacket(reply(PrinterCommand.PRINT_IMAGE, bytes(1), result = 0x01))
        // A nonzero result byte still parses: the status reports a device error with the decoded
        // code, and the payload is kept.
        assertEquals(ResultCode.WELDEVIK_ERROR, busy.status)
        assertEquals(StatusCode.PRINTER_BUSY, busy.weldevikResult)
        assertArrayEquals(bytes(1), busy.payload)
    }

    @Test
    fun typedRepliesReadTheirLayouts() {
        val flags = StatusBytesResponse(reply(PrinterCommand.SUPPORT_FUNCTION_AND_VERSION_INFO, bytes(0x1F, 1, 2, 3, 4, 5, 6, 7)))
        // The first payload byte is the flag byte, and the eighth gives the history info version.
        assertEquals(0x1F.toByte(), flags.funcFlags)
        assertEquals(7, flags.cameraHistoryInfoVersion)

        val name = FileNameResponse(reply(PrinterCommand.DEVICE_INFO_SERVICE, bytes(1) + text("HM1")))
        assertEquals(DeviceInfoType.MODEL_NUMBER, name.fileType)
        assertEquals("HM1", name.fileName)
        val longName = "F".repeat(200)    // a length byte above 127
        // A length byte of 200 is negative as a signed byte, so the name only reads back whole if
        // the length is taken unsigned.
        assertEquals(longName, FileNameResponse(reply(PrinterCommand.DEVICE_INFO_SERVICE, bytes(1) + text(longName))).fileName)

        assertEquals(512, SingleIntResponse(reply(PrinterCommand.PRINT_IMAGE_DOWNLOAD_START, int32(512))).value)

        val block = DataBlockResponse(reply(PrinterCommand.URL_PICTURE_UPLOAD, int32(2) + bytes(9, 8, 7)))
        assertArrayEquals(bytes(9, 8, 7), block.block)

        val counter = ShootingCounterResponse(reply(PrinterCommand.CAMERA_LOG_DATE_START, bytes(0) + int32(40) + int32(4) + int32(0)))
        assertEquals(DateType.SHOOTING_DATE, counter.dateType)
        assertEquals(40, counter.totalSize)

        // The leading 2 selects the printer info layout, and the bytes after it must give 7 pages
        // left, a busy printer and power state 2.
        val printer = DeviceInfoResponse(reply(PrinterCommand.SUPPORT_FUNCTION_INFO, bytes(2, 0x2A, 0x02, 0, 7) + int32(0)))
        assertEquals(InfoType.PRINTER_FUNCTION_INFO, printer.infoType)
        assertEquals(7, printer.printerInfo!!.pagesLeft)
        assertTrue(printer.printerInfo!!.isPrinterBusy)
        assertEquals(2, printer.printerInfo!!.powerState)

        // The payload is read in this order: one flag byte, a four-byte index, then a
        // length-prefixed name.
        val upload = InfoResponse(reply(PrinterCommand.URL_UPLOAD_INFO, bytes(0x05) + int32(3) + text("IMG0003")))
        assertTrue(upload.isPowerOn && upload.hasSound)
        assertEquals(3, upload.dbIndex)
        assertEquals("IMG0003", upload.fileName)
    }

    @Test
    fun aPictureNameIsSentWithItsEncodedLength() {
        // "Café" is four characters but five UTF-8 bytes, so the length byte of 5 after index 2
        // shows the encoded size is sent.
        val bytes = PictureDownloadCommandFactory.pictureNameSetting(2, "Café").toBytes()
        // header, length and service id, then index and length bytes, the name and the checksum
        assertEquals(listOf(2, 5), listOf(bytes[6].toInt(), bytes[7].toInt()))
        // The name runs from byte 8 to just before the checksum, hence the size minus 9.
        assertEquals("Café", String(bytes, 8, bytes.size - 9, Charsets.UTF_8))
    }

    @Test
    fun uploadCompleteFlagsTellSuccessFromFailure() {
        val done = TransferCommandFactory.uploadDataComplete(3, true).toBytes()
        val failed = TransferCommandFactory.uploadDataComplete(3, false).toBytes()
        // The byte before the checksum carries the outcome: 0x01 when the upload succeeded, 0x08
        // when it failed.
        assertEquals(0x01, done[done.size - 2].toInt())
        assertEquals(0x08, failed[failed.size - 2].toInt())
    }
}
