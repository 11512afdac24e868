/*
 * zoomMatrix holds the whole display transform: the fit, plus the user's zoom and pan. zoom tracks
 * only the zoom factor. fitImage resets both whenever the bitmap or the view size changes, or on a
 * double tap. Pinches and drags change the matrix, and applyMatrix then moves the picture back
 * inside the view's edges. The view takes every touch and feeds it to both detectors.
 */
package jp.co.elsadex.imagepickerlibrary

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * Image view the user can pinch to zoom (1x to 5x) and drag while zoomed. The picture starts
 * fitted and centred; a double tap fits it again.
 */
class ZoomableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle) {

    /**
     * setImageMatrix is always given this same instance, which the gestures change in place.
     */
    private val zoomMatrix = Matrix()
    private var zoom = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is limited so the total zoom stays between 1 and 5. For example, zoom 4
            // with a scale factor of 1.5 would give 6, so it is capped at 5, a factor of 1.25.
            // Pinching in at zoom 1 gives a factor of 1.
            val factor = (zoom * detector.scaleFactor).coerceIn(MIN_ZOOM, MAX_ZOOM) / zoom
            zoom *= factor
            // The scale is made around the fingers' focus, so the point under the fingers stays in
            // place.
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At the fitted size, dragging is ignored.
            if (zoom > MIN_ZOOM) {
                zoomMatrix.postTranslate(-distanceX, -distanceY)
                applyMatrix()
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            fitImage()
            return true
        }
    })

    init {
        // Without MATRIX, ImageView ignores the matrix set by setImageMatrix.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // A new bitmap starts fitted, with the zoom reset.
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Also runs fitImage again once layout gives the view a real size, since fitImage returns
        // early while the size is 0.
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event. Returning true keeps the rest of each gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * Fits the whole picture into the view, centred, and resets the zoom.
     */
    private fun fitImage() {
        val picture = drawable ?: return
        // Nothing is fitted before layout, or for a drawable without an intrinsic size.
        if (width == 0 || height == 0 || picture.intrinsicWidth <= 0 || picture.intrinsicHeight <= 0) return
        zoomMatrix.setRectToRect(
            RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        // After fitting, the zoom is 1 again and drags are ignored until the user pinches.
        zoom = MIN_ZOOM
        setImageMatrix(zoomMatrix)
    }

    /**
     * Keeps the zoomed picture over the view: it may not be dragged past its edges, and a side
     * smaller than the view stays centred.
     */
    private fun applyMatrix() {
        val picture = drawable ?: return
        val bounds = RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat())
        zoomMatrix.mapRect(bounds)
        val dx = when {
            // For example, in a 1000 px view, a picture 800 wide at left 50 moves by 50, to left
            // 100. A 2000-wide picture at left 30 moves by -30. One with right 500 moves by 500.
            bounds.width() <= width -> (width - bounds.width()) / 2 - bounds.left
            bounds.left > 0 -> -bounds.left
            bounds.right < width -> width - bounds.right
            else -> 0f
        }
        val dy = when {
            bounds.height() <= height -> (height - bounds.height()) / 2 - bounds.top
            bounds.top > 0 -> -bounds.top
            bounds.bottom < height -> height - bounds.bottom
            else -> 0f
        }
        // Applied after every scale or scroll, so the picture never rests past its edges.
        zoomMatrix.postTranslate(dx, dy)
        setImageMatrix(zoomMatrix)
    }

    private companion object {
        const val MIN_ZOOM = 1f
        const val MAX_ZOOM = 5f
    }
}
