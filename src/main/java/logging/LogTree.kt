package logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Abstract Logging class that implements classical
 * LogAPI: error, info and warning
 */
abstract class LogTree {

    /**
     * If the format doesn't match its arguments, the exception's message is returned in place of
     * the log text instead of the exception being thrown.
     */
    private fun formatOrError(format: String, args: Array<out Any?>): String {
        return try {
            String.format(format, *args)
        } catch (ex: java.lang.Exception) {
            ex.localizedMessage
        }
    }

    fun error(message: String, vararg args: Any) { logMessage(Log.ERROR, null, message, *args) }
    fun info(message: String, vararg args: Any) = logMessage(Log.INFO, null, message, *args)
    fun warn(message: String, vararg args: Any) = logMessage(Log.WARN, null, message, *args)

    /**
     * Each specific [LogTree] instance should know how to log to the
     * required destination like Android console or HTML File
     */
    abstract fun log(priority: Int, message: String?, throwable: Throwable?)

    /**
     * A null or empty message with no throwable logs nothing. With a throwable, its stack trace
     * becomes the whole message.
     */
    private fun logMessage(priority: Int, throwable: Throwable?, message: String?, vararg args: Any) {
        var log = if (message.isNullOrEmpty()) null else message
        if (log == null) {
            log = throwable?.let { stackTraceToString(it) } ?: return
        } else {
            // Formatting runs only when args are given, so a lone '%' in a plain message is kept
            // as it is.
            if (args.isNotEmpty()) log = formatOrError(log, args)
            if (throwable != null) log += "\n" + stackTraceToString(throwable)
        }
        log(priority, log, throwable)
    }

    private fun stackTraceToString(e: Throwable): String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        e.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }
}
