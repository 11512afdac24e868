package app.weldevik.session;

import camera.protocol.PrinterCommand;

/** Ordinal lookup tables for switches over command types and print session steps. */
public final class PrintCommandSwitchMap {
    /**
     * Lookups use the ordinal at run time, so reordering PrinterCommand needs no change here. Only
     * two commands get nonzero cases; every other one reads 0.
     */
    public static final int[] $SwitchMap$app$weldevik$protocol$CommandType = new int[PrinterCommand.values().length];
    public static final int[] $SwitchMap$app$weldevik$session$PrintSession$Step;

    static {
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.SUPPORT_FUNCTION_INFO.ordinal()] = 1;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.PRINT_IMAGE.ordinal()] = 2;
        // Step values run 1 to 5 in table order, with 0 kept for any unlisted step.
        $SwitchMap$app$weldevik$session$PrintSession$Step = new int[PrintImageSession.PrintState.values().length];
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintImageSession.PrintState.PRINTER_INFO_1.ordinal()] = 1;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintImageSession.PrintState.PRINT_COMMAND.ordinal()] = 2;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintImageSession.PrintState.PRINTER_INFO_2.ordinal()] = 3;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintImageSession.PrintState.COMPLETED.ordinal()] = 4;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintImageSession.PrintState.IDLE.ordinal()] = 5;
    }
}
