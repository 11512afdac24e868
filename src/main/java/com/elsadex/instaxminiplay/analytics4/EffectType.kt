/*
 * Image effect labels reported as text, plus a not_used value.
 */
package com.elsadex.instaxminiplay.analytics4

enum class EffectType(val label: String) {
    BRIGHTNESS("brightness"),
    CONTRAST("contrast"),
    SATURATION("saturation"),
    BLUR("blur"),
    NOT_USED("not_used")
}
