/*
 * Pairs a color resource with an id, name and gradient flag, resolving it to a color int through
 * the edit screen activity.
 */
package com.elsadex.instaxminiplay.gallery

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.elsadex.instaxminiplay.ui.editscreen.SaveToGalleryEditScreenActivity

class ColorItem(
    val colorId: Int,
    @ColorRes private val colorResId: Int,
    val colorName: String,
    val isGradient: Boolean = false
) {
    fun resolveColor(context: SaveToGalleryEditScreenActivity): Int {
        return ContextCompat.getColor(context, colorResId)
    }
}
