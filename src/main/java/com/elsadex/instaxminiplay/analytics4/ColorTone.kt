/*
 * Color tone labels reported as text; callers read label, so constant names can change freely.
 */
package com.elsadex.instaxminiplay.analytics4

enum class ColorTone(val label: String) {
    MONOCHROME("monochrome"),
    SEPIA("sepia"),
    AUTO("auto"),
    NOT_USED("not_used")
}
