/*
 * SocketConnector reports SOCKET_CONNECT_FAILED, and ConnectedSocket and AppContext report
 * CONNECTION_LOST.
 */
package app.bluetooth.connection

/**
 * Why a connection could not be made or was lost.
 */
enum class ConnectionError {
    REQUESTED_DEVICE_NOT_PAIRED,
    SOCKET_CONNECT_FAILED,
    CONNECTION_LOST
}
