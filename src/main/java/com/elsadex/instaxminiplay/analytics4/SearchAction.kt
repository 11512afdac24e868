package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read label, so constant renames don't change the reported text.
 */
enum class SearchAction(val label: String) {
    SEARCH("search"),
    CLOSE("close")
}
