/*
 * Lifecycle callbacks for a data link: opened, bytes received, error, closed.
 */
package app.bluetooth.connection

interface DataConnectionListener {
    fun onOpen()
    fun onData(data:ByteArray)
    fun onError(error: ConnectionError)
    fun onClose()
}
