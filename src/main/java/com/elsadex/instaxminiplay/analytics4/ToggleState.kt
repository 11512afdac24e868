package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read label; the lowercase strings are what gets reported.
 */
enum class ToggleState(val label: String) {
    ENABLE("enable"),
    DISABLE("disable")
}
