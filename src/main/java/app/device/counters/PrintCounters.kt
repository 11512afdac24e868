/*
 * Holds seven info-version numbers, each starting at 0, with no logic of its own.
 */
package app.device.counters

// 本アプリが対応する情報バージョン群。機器の値がこれを上回るとアプリの更新が要る

class PrintCounters {
    public var deviceInfoVersion: Int = 0

    public var supportImgInfoVersion: Int = 0

    public var batteryInfoVersion: Int = 0

    public var printerFuncInfoVersion: Int = 0

    public var printerHistoryInfoVersion: Int = 0

    public var cameraFuncInfoVersion: Int = 0

    public var cameraHistoryInfoVersion: Int = 0
}
