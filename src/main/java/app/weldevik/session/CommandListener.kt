/*
 * AppContext gives each session a SessionLink of this kind, which drops sends and ends from a
 * session that is no longer current.
 */
package app.weldevik.session

import app.bluetooth.connection.MessageSink
import com.elsadex.bluetooth.data.RequestPacket

/**
 * What a session talks to: it sends each request packet through [sendCommand] and reports its
 * end through [onMessage].
 */
interface CommandListener : MessageSink {
    fun sendCommand(packet: RequestPacket)
}
