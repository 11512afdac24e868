/*
 * Holds two static int tables that turn an enum ordinal into a fixed case number. One table is
 * keyed by PrinterCommand and the other by LiveViewController.State. Both are filled once, in the
 * static block, when the class initializes. The command table is allocated by its field
 * initializer, which runs first because it comes before the block in source order. The step table
 * is allocated inside the block before any of its slots are written, and neither table is changed
 * anywhere else in this class.
 */
package app.weldevik.session;

import camera.protocol.PrinterCommand;

/** Ordinal lookup tables for switches over command types and live view session steps. */
public final class DeviceCommandSwitchMap {
    /**
     * Indexed by PrinterCommand ordinal and sized from values() when the class loads, so every
     * constant has a slot. Slots not set below stay 0, which no case uses, so those commands fall
     * to the default branch.
     */
    public static final int[] $SwitchMap$app$weldevik$protocol$CommandType = new int[PrinterCommand.values().length];
    /**
     * Keyed by LiveViewController.State ordinals, not PrinterCommand ones. It is a blank final, so
     * the static block below must assign it exactly once before filling it.
     */
    public static final int[] $SwitchMap$app$weldevik$session$LiveViewSession$Step;

    static {
        // Command case numbers run 1 to 10 in the order written here. If two commands were given
        // the same number, anything testing for that number would treat them alike.
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.SUPPORT_FUNCTION_INFO.ordinal()] = 1;
        // This is the PrinterCommand constant. LiveViewController.State has a constant with the
        // same name, which gets its own slot and reads 4 in the step table below.
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.LIVE_VIEW_START.ordinal()] = 2;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.LIVE_VIEW_RECEIVE.ordinal()] = 3;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.LIVE_VIEW_STOP.ordinal()] = 4;
        // CAMERA_SETTINGS here is the command constant and reads 5. The state of the same name
        // reads 6 in the step table, so the two numbers are not interchangeable.
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.CAMERA_SETTINGS.ordinal()] = 5;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.LIVE_VIEW_TAKE_PICTURE.ordinal()] = 6;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.POST_VIEW_UPLOAD_START.ordinal()] = 7;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.POST_VIEW_UPLOAD.ordinal()] = 8;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.POST_VIEW_UPLOAD_END.ordinal()] = 9;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.POST_VIEW_PRINT.ordinal()] = 10;
        // Allocated here rather than in the declaration and sized from
        // LiveViewController.State.values(), so each state's ordinal is a valid index. A state
        // added to the enum later reads 0 until a line for it is added below.
        $SwitchMap$app$weldevik$session$LiveViewSession$Step = new int[LiveViewController.State.values().length];
        // States map to 1 through 18 in the order listed. For example, BATTERY_INFO1 reads 2 while
        // the later BATTERY_INFO2 reads 8, so the two are separate constants with separate cases.
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.WELDEVIK_INFO_CHECK.ordinal()] = 1;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.BATTERY_INFO1.ordinal()] = 2;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.CAMERA_STATUS1.ordinal()] = 3;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.LIVE_VIEW_START.ordinal()] = 4;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.LIVE_VIEW_DATA.ordinal()] = 5;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.CAMERA_SETTINGS.ordinal()] = 6;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.CAPTURE_IMAGE.ordinal()] = 7;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.BATTERY_INFO2.ordinal()] = 8;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.CAMERA_STATUS2.ordinal()] = 9;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.IMAGE_DOWNLOAD_START.ordinal()] = 10;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.IMAGE_DOWNLOAD_DATA.ordinal()] = 11;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.IMAGE_DOWNLOAD_END.ordinal()] = 12;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.PRINTER_INFO_1.ordinal()] = 13;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.PRINT_IMAGE.ordinal()] = 14;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.PRINTER_INFO_2.ordinal()] = 15;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.LIVE_VIEW_STOP.ordinal()] = 16;
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.COMPLETED.ordinal()] = 17;
        // IDLE takes the last number, 18, which equals the count of states set here. Any further
        // state in the enum keeps 0.
        $SwitchMap$app$weldevik$session$LiveViewSession$Step[LiveViewController.State.IDLE.ordinal()] = 18;
    }
}
