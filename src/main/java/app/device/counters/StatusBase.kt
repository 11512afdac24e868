/*
 * Base for status types. The four counters can be written only by subclasses. settingsLog is
 * public and starts as null.
 */
package app.device.counters

abstract class StatusBase {
    public var recordTimes: Int = 0
        protected set
    public var fcExitTimes: Int = 0
        protected set
    public var printTimes: Int = 0
        protected set
    var datePrintTimes: Int = 0
        protected set

    public var settingsLog: SettingsLog? = null
}
