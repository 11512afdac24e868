/*
 * Declaration order gives ordinals 0–4 to popups one to five.
 */
package com.elsadex.instaxminiplay.analytics4

/**
 * The walkthrough popups in tab order; label is the reported text.
 */
enum class IntroductionStep(val label: String) {
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    FIVE("5")
}
