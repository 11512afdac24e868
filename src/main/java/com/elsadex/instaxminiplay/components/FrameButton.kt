/*
 * Thin setters that let callers set the icon bitmap and the selected state of the button.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * One of the main screen's three frame shortcut buttons: shows the icon of the frame set on it,
 * and its background follows the selected state.
 */
class FrameButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {

    // A null bitmap clears the icon.
    fun setIconResource(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
    }

    fun setButtonSelected(selected: Boolean) {
        // Changing isSelected updates the drawable state, which makes a selector background
        // redraw.
        isSelected = selected
    }
}
