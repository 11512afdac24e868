/*
 * Holds a mutable background color: current and original values, hue, saturation, brightness and a
 * name.
 */
package com.elsadex.instaxminiplay.gallery

import android.graphics.Color

data class BgColorProperties(
    var currentBgColorWithHSB: Int = Color.WHITE,
    var originalBgColor: Int = Color.WHITE,
    var colorHue: Float = 0.0F,
    var colorSaturation: Float = 0.0F,
    var colorBrightness: Float = 0.0F,
    var selectedColorName: String = "white"
)
