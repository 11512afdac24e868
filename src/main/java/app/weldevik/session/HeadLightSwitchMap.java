package app.weldevik.session;

import app.weldevik.protocol.CommandType;

/** Ordinal lookup tables for switches over command types and image transfer session steps. */
public final class HeadLightSwitchMap {
    /**
     * One slot per CommandType ordinal, filled when the class initializes. Commands set below map
     * to 1 through 7; any other command stays 0 and so matches no case.
     */
    public static final int[] $SwitchMap$app$weldevik$protocol$CommandType = new int[CommandType.values().length];
    public static final int[] $SwitchMap$app$weldevik$session$ImageTransferSession$Step;

    static {
        // Each number is a case label. A lookup reads the slot at the command's ordinal, so
        // PRINT_IMAGE_DOWNLOAD_CANCEL yields 6 whatever its ordinal is.
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.SUPPORT_FUNCTION_INFO.ordinal()] = 1;
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.PRINTER_HEAD_LIGHT_CORRECT_INFO.ordinal()] = 2;
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.PRINTER_HEAD_LIGHT_CORRECT_SETTINGS.ordinal()] = 3;
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.PRINT_IMAGE_DOWNLOAD_START.ordinal()] = 4;
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.PRINT_IMAGE_DOWNLOAD_DATA.ordinal()] = 5;
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.PRINT_IMAGE_DOWNLOAD_CANCEL.ordinal()] = 6;
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.PRINT_IMAGE_DOWNLOAD_END.ordinal()] = 7;
        // Sized by Step.values().length so every step has a slot. The twelve listed steps get 1 to
        // 12, in the order written.
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step = new int[ImageTransferSession.Step.values().length];
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.WELDEVIK_INFO_CHECK.ordinal()] = 1;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.LUT_SUPPORT_CHECK.ordinal()] = 2;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.BATTERY_INFO.ordinal()] = 3;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.IMAGE_INFO_COMPARE.ordinal()] = 4;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.PRINTER_STATUS.ordinal()] = 5;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.GET_PRINTER_HEAD_LIGHT_CORRECT_INFO.ordinal()] = 6;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.SET_PRINTER_HEAD_LIGHT_CORRECT_SETTINGS.ordinal()] = 7;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.IMAGE_START.ordinal()] = 8;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.IMAGE_DATA.ordinal()] = 9;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.IMAGE_END.ordinal()] = 10;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.COMPLETED.ordinal()] = 11;
        $SwitchMap$app$weldevik$session$ImageTransferSession$Step[ImageTransferSession.Step.IDLE.ordinal()] = 12;
    }
}
