package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read gaLabel, so constant renames don't change the reported text.
 */
enum class SearchAction(val gaLabel: String) {
    SEARCH("search"),
    CLOSE("close")
}
