/*
 * Maps PrinterCommand ordinals and PrintImageTransferSession.ImageTransferState ordinals to small
 * positive case numbers through two static int arrays, both filled once when the class
 * initializes. The command array exists before the static block runs because its initializer comes
 * first in source order. The step array is created inside the block and then filled. Commands
 * outside the seven set here, and any state not listed, read 0.
 */
package app.weldevik.session;

import camera.protocol.PrinterCommand;

/** Ordinal lookup tables for switches over command types and image transfer session steps. */
public final class HeadLightSwitchMap {
    /**
     * One slot per PrinterCommand ordinal, filled when the class initializes. Commands set below map
     * to 1 through 7; any other command stays 0 and so matches no case.
     */
    public static final int[] $SwitchMap$app$weldevik$protocol$CommandType = new int[PrinterCommand.values().length];
    /**
     * Keyed by PrintImageTransferSession.ImageTransferState ordinals. As a blank final, it is
     * assigned exactly once, in the static block below.
     */
    public static final int[] $SwitchMap$app$weldevik$session$ImageTransferSession$Step;

    static {
        // SUPPORT_FUNCTION_INFO reads 1 here, as it does in the other tables of this package. The
        // head light and image download commands follow as 2 through 7.
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.SUPPORT_FUNCTION_INFO.ordinal()] = 1;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_INFO.ordinal()] = 2;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.PRINTER_HEAD_LIGHT_CORRECT_SETTINGS.ordinal()] = 3;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.PRINT_IMAGE_DOWNLOAD_START.ordinal()] = 4;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.PRINT_IMAGE_DOWNLOAD_DATA.ordinal()] = 5;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.PRINT_IMAGE_DOWNLOAD_CANCEL.ordinal()] = 6;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.PRINT_IMAGE_DOWNLOAD_END.ordinal()] = 7;
        // The length follows ImageTransferState.values(), so indexing by any state's ordinal stays
        // in bounds. A state added to the enum later reads 0 until it is assigned here.
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step = new int[PrintImageTransferSession.ImageTransferState.values().length];
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.WELDEVIK_INFO_CHECK.ordinal()] = 1;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.LUT_SUPPORT_CHECK.ordinal()] = 2;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.BATTERY_INFO.ordinal()] = 3;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.IMAGE_INFO_COMPARE.ordinal()] = 4;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.PRINTER_STATUS.ordinal()] = 5;
        // The two head light correction steps take 6 and 7, which places them between
        // PRINTER_STATUS at 5 and IMAGE_START at 8 in this numbering.
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.GET_PRINTER_HEAD_LIGHT_CORRECT_INFO.ordinal()] = 6;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.SET_PRINTER_HEAD_LIGHT_CORRECT_SETTINGS.ordinal()] = 7;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.IMAGE_START.ordinal()] = 8;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.IMAGE_DATA.ordinal()] = 9;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.IMAGE_END.ordinal()] = 10;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.COMPLETED.ordinal()] = 11;
        // IDLE gets 12, the last of the twelve values written, so the listed states cover 1
        // through 12 with no gaps.
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[PrintImageTransferSession.ImageTransferState.IDLE.ordinal()] = 12;
    }
}
