/*
 * Maps PrinterCommand ordinals and PrinterInfoSession.PrinterInfoState ordinals to case numbers
 * through two static arrays that are filled when the class initializes. Only SUPPORT_FUNCTION_INFO
 * gets a nonzero command case, while the five listed states get 1 through 5.
 */
package app.weldevik.session;

import camera.protocol.PrinterCommand;

/** Ordinal lookup tables for switches over command types and printer status session steps. */
public final class PrinterStatusSwitchMap {
    public static final int[] $SwitchMap$app$weldevik$protocol$CommandType = new int[PrinterCommand.values().length];
    public static final int[] $SwitchMap$app$weldevik$session$PrinterStatusSession$Step;

    static {
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.SUPPORT_FUNCTION_INFO.ordinal()] = 1;
        // Created here before any of its slots are set, and sized from PrinterInfoState.values(),
        // so none of the following writes can go out of bounds.
        $SwitchMap$app$weldevik$session$PrinterStatusSession$Step = new int[PrinterInfoSession.PrinterInfoState.values().length];
        $SwitchMap$app$weldevik$session$PrinterStatusSession$Step[PrinterInfoSession.PrinterInfoState.PRINTER_STATUS.ordinal()] = 1;
        $SwitchMap$app$weldevik$session$PrinterStatusSession$Step[PrinterInfoSession.PrinterInfoState.PRINTER_HISTORY.ordinal()] = 2;
        $SwitchMap$app$weldevik$session$PrinterStatusSession$Step[PrinterInfoSession.PrinterInfoState.BATTERY_STATUS.ordinal()] = 3;
        $SwitchMap$app$weldevik$session$PrinterStatusSession$Step[PrinterInfoSession.PrinterInfoState.COMPLETED.ordinal()] = 4;
        // IDLE reads 5, the highest number in this table. An unlisted state would read 0.
        $SwitchMap$app$weldevik$session$PrinterStatusSession$Step[PrinterInfoSession.PrinterInfoState.IDLE.ordinal()] = 5;
    }
}
