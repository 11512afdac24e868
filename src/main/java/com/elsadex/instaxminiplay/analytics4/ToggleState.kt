package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read gaLabel; the lowercase strings are what gets reported.
 */
enum class ToggleState(val gaLabel: String) {
    ENABLE("enable"),
    DISABLE("disable")
}
