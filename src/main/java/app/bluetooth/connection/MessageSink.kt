/*
 * Base callback taking a ResultCode and an optional StatusCode; DataHandler, FilterLogView and
 * ResponseHandler extend it.
 */
package app.bluetooth.connection

import camera.protocol.StatusCode

interface MessageSink {

    fun onMessage(error: ResultCode, status: StatusCode?)

}
