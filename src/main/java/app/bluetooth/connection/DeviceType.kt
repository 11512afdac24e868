/*
 * Device families that choose the name rule in BluetoothConnection; NONE accepts any named device.
 */
package app.bluetooth.connection

enum class DeviceType {

        DM1_GLOBAL,
        DM1_CHINA,
        BOD,
        WIDE,
        BO19,
        BO23,
        BOD_AND_BO23,
        NONE

}
