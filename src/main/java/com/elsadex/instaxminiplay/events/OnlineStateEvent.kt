package com.elsadex.instaxminiplay.events

/**
 * Tells the main screen whether a download session is running.
 */
class OnlineStateEvent(val isOnline: Boolean)
