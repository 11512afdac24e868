/*
 * Message sink for log entries by DateType, status codes with a log profile, and text messages.
 * onFilterLog does nothing by default, so implementers may leave it out.
 */
package app.bluetooth.connection

import app.device.counters.CodeList
import app.device.counters.DateList
import app.device.counters.StatusBase
import camera.protocol.DateType
import camera.protocol.FilterType

interface FilterLogView : MessageSink {

    fun onLogEntry(entry: DateList, type: DateType)

    fun onFilterLog(filterLogInfo: CodeList, type: FilterType) {

    }

    fun onStatusCode(code: StatusBase, logProfile: Int)

    fun onMessageText(message: String)
}
