package com.elsadex.instaxminiplay.events

/**
 * Tells the main screen whether something is loading.
 */
class LoadingEvent(val isLoading: Boolean)
