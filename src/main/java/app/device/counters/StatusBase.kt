package app.device.counters

/**
 * Only subclasses can write these values, but anyone can read them.
 */
abstract class StatusBase {
    public var maxValue: Int = 0
        protected set
    public var minValue: Int = 0
        protected set
    public var currentValue: Int = 0
        protected set
    var stepSize: Int = 0
        protected set

    public var settingsLog: SettingsLog? = null
}
