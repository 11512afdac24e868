/*
 * Blurs bitmaps with RenderScript's intrinsic blur, working on a copy scaled down to 40% of the
 * original size. One RenderScript context and blur script are created per instance and reused by
 * each blur call.
 */
package com.elsadex.instaxminiplay.view.blur

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import kotlin.math.roundToInt

class RenderScriptBlur(context: Context) {

    private val renderScript = RenderScript.create(context)
    private val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

    /**
     * Returns null for a null bitmap; otherwise the result is 40% of the input size, rounded, so a
     * 1000x501 bitmap becomes 400x200.
     */
    fun blur(bitmap: Bitmap?, radius: Float): Bitmap? {
        return bitmap?.let {
            val width = it.width * 0.4F
            val height = it.height * 0.4F
            val smallBitmap = Bitmap.createScaledBitmap(it, width.roundToInt(), height.roundToInt(), true)
            val outputBitmap = Bitmap.createBitmap(smallBitmap)
            val tmpIn = Allocation.createFromBitmap(renderScript, smallBitmap)
            val tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap)

            blurScript.run {
                // The radius must be set before forEach runs; ScriptIntrinsicBlur accepts only
                // values above 0 and up to 25.
                setRadius(radius)
                setInput(tmpIn)
                forEach(tmpOut)
            }
            tmpOut.copyTo(outputBitmap)
            outputBitmap
        }
    }

    companion object {

    }
}
