/*
 * Transform labels for rotation or expansion, or not_used otherwise.
 */
package com.elsadex.instaxminiplay.analytics4

enum class TransformMode(val label: String) {
    ROTATION("rotation"),
    EXPANSION("expansion"),
    NOT_USED("not_used")
}
