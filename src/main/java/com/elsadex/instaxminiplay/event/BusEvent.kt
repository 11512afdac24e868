package com.elsadex.instaxminiplay.event

/**
 * A plain event carrying a message, posted on the app's bus.
 */
class BusEvent(val message: String)
