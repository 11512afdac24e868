package com.elsadex.bluetooth.data.command

import camera.protocol.DateType
import camera.protocol.FilterType
import camera.protocol.PrinterCommand
import com.elsadex.bluetooth.data.RequestPacket

/**
 * Factory for Log Command packets.
 */
object LogCommandFactory {

    /** FC release date data */
    fun fcReleaseDateData(value: Int): RequestPacket =
        LogDateDataCommand(DateType.FC_RELEASE_DATE, value)


    /** FC release date start */
    fun fcReleaseDateStart(): RequestPacket =
        LogDateStartCommand(DateType.FC_RELEASE_DATE)

    /* ── Print date ── */

    /** Print date clear */
    fun printDateClear(): RequestPacket =
        LogDateClearCommand(DateType.PRINT_DATE)

    /** Print date data */
    fun printDateData(value: Int): RequestPacket =
        LogDateDataCommand(DateType.PRINT_DATE, value)

    /** Print date start */
    fun printDateStart(): RequestPacket =
        LogDateStartCommand(DateType.PRINT_DATE)

    /* ── Shooting date ── */

    /** Shooting date data */
    fun shootingDateData(value: Int): RequestPacket =
        LogDateDataCommand(DateType.SHOOTING_DATE, value)

    /** Shooting filter data */
    fun shootingFilterData(value: Int): RequestPacket =
        LogFilterDataCommand(FilterType.SHOOTING_FILTER, value)

    /** Subtotal data */
    fun subtotalData(value: Int): RequestPacket =
        CameraLogSubtotalCommand(value)

    /** Shooting date clear */
    fun shootingDateClear(): RequestPacket =
        LogDateClearCommand(DateType.SHOOTING_DATE)

    /** Shooting date start */
    fun shootingDateStart(): RequestPacket =
        LogDateStartCommand(DateType.SHOOTING_DATE)

    /** Shooting filter clear */
    fun shootingFilterClear(): RequestPacket =
        LogFilterClearCommand(FilterType.SHOOTING_FILTER)

    /** Shooting filter start */
    fun shootingFilterStart(): RequestPacket =
        LogFilterStartCommand(FilterType.SHOOTING_FILTER)

    /* ── Subtotal ── */

    /** Subtotal clear */
    fun subtotalClear(): RequestPacket =
        RequestPacket(PrinterCommand.CAMERA_LOG_SUBTOTAL_CLEAR)

    /** Subtotal start */
    fun subtotalStart(): RequestPacket =
        RequestPacket(PrinterCommand.CAMERA_LOG_SUBTOTAL_START)

    /**
     * FC release date clear. The payload is one byte holding the low 8 bits of the value of
     * DateType.FC_RELEASE_DATE.
     */
    fun fcReleaseDateClear(): RequestPacket =
        LogDateClearCommand(DateType.FC_RELEASE_DATE)

    /** Printing filter data */
    fun printingFilterData(value: Int): RequestPacket =
        LogFilterDataCommand(FilterType.PRINTING_FILTER, value)

    /** Printing filter clear */
    fun printingFilterClear(): RequestPacket =
        LogFilterClearCommand(FilterType.PRINTING_FILTER)


    /** Printing filter start */
    fun printingFilterStart(): RequestPacket =
        LogFilterStartCommand(FilterType.PRINTING_FILTER)
}
