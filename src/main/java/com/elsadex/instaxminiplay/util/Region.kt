/*
 * Two regions, each carrying a lowercase string code in value.
 */
package com.elsadex.instaxminiplay.util

enum class Region(val value: String) {
    GLOBAL("global"),
    CHINA("china"),
}
