package logging

/**
 * Custom Logging class. [trees] will contain the collection of [LogTree]s
 * where all logging messages will be send to.
 */
object Logger {

    /**
     * Every call goes to each tree in list order. While the list is empty, messages are silently
     * dropped.
     */
    private var trees: ArrayList<LogTree> = arrayListOf()

    /** The form most callers use to reach this object. */
    val instance: Logger get() = this

    /** From now on every message also goes to [tree]. */
    fun addTree(tree: LogTree) { trees.add(tree) }

    /** Logging methods for [String] format with params [args] */
    fun error(message: String, vararg args: Any) = trees.forEach { it.error(message, *args) }
    fun info(message: String, vararg args: Any) = trees.forEach { it.info(message, *args) }
    fun warn(message: String, vararg args: Any) = trees.forEach { it.warn(message, *args) }
}
