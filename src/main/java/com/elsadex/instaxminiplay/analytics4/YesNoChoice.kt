/*
 * Maps a yes or no answer to the lowercase text held in label.
 */
package com.elsadex.instaxminiplay.analytics4

enum class YesNoChoice(val label: String) {
    YES("yes"),
    NO("no")
}
