package com.elsadex.instaxminiplay.events

/**
 * Asks the main screen to try the saved device link again.
 */
class DeviceReconnectEvent
