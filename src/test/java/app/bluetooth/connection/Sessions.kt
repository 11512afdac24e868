/*
 * Helpers shared by the session tests. connectTo connects the app and hands the socket to
 * AppContext. recorder turns any callback interface into a proxy that records each call into an
 * Events queue. next waits on that queue for a named call while running the main looper.
 */
package app.bluetooth.connection

import android.os.Looper
import app.device.counters.PrintCounters
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.camera.StandInCamera

/**
 * Each entry is one recorded call: the method name and its arguments.
 */
typealias Events = BlockingQueue<Pair<String, List<Any?>>>

/**
 * Connects the app to the stand-in as it connects to a device it knows: BluetoothConnection finds
 * it among the bonded devices its name filter accepts and opens the socket, and AppContext takes
 * the ConnectedSocket.
 */
fun connectTo(camera: StandInCamera): ConnectedSocket {
    // This queue only catches the connection callback, separate from each test's own events.
    val events: Events = LinkedBlockingQueue()
    BluetoothConnection(RuntimeEnvironment.getApplication(), DeviceType.DM1_GLOBAL)
        .apply { setCallback(recorder(events)) }.autoConnect(camera.address)
    // The socket is the second argument of onConnected. AppContext receives it with fresh
    // PrintCounters.
    return (events.next("onConnected")[1] as ConnectedSocket)
        .also { AppContext.getInstance().setConnectedSocket(it, PrintCounters()) }
}

/** A view or handler of type T that puts each call on [events]: its name and arguments. */
inline fun <reified T> recorder(events: Events): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        events.put(method.name to (args?.toList() ?: emptyList()))
    } as T

/** Waits for the named call (with [args], if given), passing over others and idling the main looper. */
fun Events.next(name: String, vararg args: Any?): List<Any?> {
    // Each call waits up to 15 s, then fails with the name and arguments it was looking for.
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        // Running the main looper lets work posted to the main thread deliver its callbacks under
        // Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val event = poll(20, TimeUnit.MILLISECONDS) ?: continue
        // Events that do not match are taken off the queue and discarded. For example,
        // next("onProgress", 100) passes over onProgress 40.
        if (event.first == name && (args.isEmpty() || event.second == args.toList())) return event.second
    }
    throw AssertionError("no $name${args.toList()}")
}
