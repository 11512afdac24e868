/*
 * Maps PrinterCommand ordinals and WeldevikUploadTask.UploadState ordinals to case numbers through
 * two static int arrays that are filled once when the class initializes. Ten commands get 1
 * through 10: upload info, picture and audio upload start, data and end, the address, and the
 * completion. Fourteen states get 1 through 14. The command array is built by its field
 * initializer before the static block runs, and the state array is built partway through the block
 * before it is filled. Anything not listed reads 0.
 */
package app.weldevik.session;

import camera.protocol.PrinterCommand;

/** Ordinal lookup tables for switches over command types and URL upload session steps. */
public final class UrlUploadSwitchMap {
    /**
     * Each entry is indexed by a PrinterCommand ordinal, so entries stay correct if constants are
     * reordered. The array is as long as values() was when the class loaded.
     */
    public static final int[] $SwitchMap$app$weldevik$protocol$CommandType = new int[PrinterCommand.values().length];
    /**
     * A blank final keyed by WeldevikUploadTask.UploadState ordinals. It must be assigned exactly
     * once, and the static block does this before filling it.
     */
    public static final int[] $SwitchMap$app$weldevik$session$UrlUploadSession$Step;

    static {
        // Command case numbers follow the order of these lines, so the picture commands take 3 to
        // 5 and the audio commands take 6 to 8.
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.SUPPORT_FUNCTION_INFO.ordinal()] = 1;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_UPLOAD_INFO.ordinal()] = 2;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_PICTURE_UPLOAD_START.ordinal()] = 3;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_PICTURE_UPLOAD.ordinal()] = 4;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_PICTURE_UPLOAD_END.ordinal()] = 5;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_AUDIO_UPLOAD_START.ordinal()] = 6;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_AUDIO_UPLOAD.ordinal()] = 7;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_AUDIO_UPLOAD_END.ordinal()] = 8;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_UPLOAD_ADDRESS.ordinal()] = 9;
        $SwitchMap$app$weldevik$protocol$CommandType[PrinterCommand.URL_UPLOAD_DATA_COMPLETE.ordinal()] = 10;
        // Sized from UploadState.values(), so each state's ordinal is a valid index. A state added
        // to the enum later stays 0 until a line for it is added below.
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step = new int[WeldevikUploadTask.UploadState.values().length];
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.WELDEVIK_INFO_CHECK.ordinal()] = 1;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.BATTERY_INFO.ordinal()] = 2;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.CAMERA_INFO.ordinal()] = 3;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.SOUND_CHECKI_CHECK.ordinal()] = 4;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.IMAGE_START.ordinal()] = 5;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.IMAGE_DATA.ordinal()] = 6;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.IMAGE_END.ordinal()] = 7;
        // The audio steps, 8 to 10, come after the image steps, 5 to 7, which matches the order of
        // the picture and audio commands in the command table.
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.AUDIO_START.ordinal()] = 8;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.AUDIO_DATA.ordinal()] = 9;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.AUDIO_END.ordinal()] = 10;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.URL_ADDRESS.ordinal()] = 11;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.TRANSFER_COMPLETE.ordinal()] = 12;
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.COMPLETED.ordinal()] = 13;
        // IDLE reads 14, the highest number in this table.
        $SwitchMap$app$weldevik$session$UrlUploadSession$Step[WeldevikUploadTask.UploadState.IDLE.ordinal()] = 14;
    }
}
