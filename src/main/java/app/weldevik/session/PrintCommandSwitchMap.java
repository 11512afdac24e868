package app.weldevik.session;

import app.weldevik.protocol.CommandType;

/** Ordinal lookup tables for switches over command types and print session steps. */
public final class PrintCommandSwitchMap {
    /**
     * Lookups use the ordinal at run time, so reordering CommandType needs no change here. Only
     * two commands get nonzero cases; every other one reads 0.
     */
    public static final int[] $SwitchMap$app$weldevik$protocol$CommandType = new int[CommandType.values().length];
    public static final int[] $SwitchMap$app$weldevik$session$PrintSession$Step;

    static {
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.SUPPORT_FUNCTION_INFO.ordinal()] = 1;
        $SwitchMap$app$weldevik$protocol$CommandType[CommandType.PRINT_IMAGE.ordinal()] = 2;
        // Step values run 1 to 5 in table order, with 0 kept for any unlisted step.
        $SwitchMap$app$weldevik$session$PrintSession$Step = new int[PrintSession.Step.values().length];
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintSession.Step.PRINTER_INFO_1.ordinal()] = 1;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintSession.Step.PRINT_COMMAND.ordinal()] = 2;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintSession.Step.PRINTER_INFO_2.ordinal()] = 3;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintSession.Step.COMPLETED.ordinal()] = 4;
        $SwitchMap$app$weldevik$session$PrintSession$Step[PrintSession.Step.IDLE.ordinal()] = 5;
    }
}
