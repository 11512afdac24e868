/*
 * Sessions end with one of these through MessageSink.onMessage. AppContext itself sends
 * NOT_INITIALIZE or CONCURRENT_REQUEST when a session can't start, and InfoResponse sets
 * INVALID_RESPONSE.
 */
package app.bluetooth.connection

/**
 * Result of a Bluetooth request or session. [code] is the number shown to the user beside the
 * message.
 */
enum class ResultCode(val code: Int) {
    OK(0),
    NOT_INITIALIZE(1),
    CONCURRENT_REQUEST(2),
    CANCELLED(3),
    OPERATION_TIMEOUT(4),
    CONNECTION_LOSE(5),
    INVALID_RESPONSE(6),
    INVALID_CHECKSUM(7),
    NOT_SUPPORTED(8),
    WELDEVIK_ERROR(9),
    APP_UPDATE_REQUIRED(10)
}
