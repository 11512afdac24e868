/*
 * Stacks two full-size ImageViews, the picture below and the frame above, since a child added
 * later draws on top. The height comes from the width, as in CardPreview.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Shows a picture with a frame image drawn over it, at the film's height-to-width ratio.
 */
class CustomFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val pictureView = ImageView(context)
    private val frameView = ImageView(context)

    init {
        // CENTER_CROP fills the box by cropping the picture's edges, while FIT_XY stretches the
        // frame to the box exactly so it lines up with the edges.
        pictureView.scaleType = ImageView.ScaleType.CENTER_CROP
        frameView.scaleType = ImageView.ScaleType.FIT_XY
        addView(pictureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setBitmap(bitmap: Bitmap) {
        pictureView.setImageBitmap(bitmap)
    }

    /**
     * The frame image file; a null path removes the frame.
     */
    fun setImage(path: String?) {
        // An unreadable file decodes to null, which also removes the frame.
        frameView.setImageBitmap(path?.let { BitmapFactory.decodeFile(it) })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newW = MeasureSpec.getSize(widthMeasureSpec)
        // Unlike CardPreview, the height is passed to super as an EXACTLY spec, so both children
        // are measured at it. For example, 300 px wide gives 477 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((newW * 1.59).toInt(), MeasureSpec.EXACTLY))
    }
}
