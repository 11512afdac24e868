/*
 * Wraps a uCrop view so an image can be zoomed and rotated through 0..100 levels, tinted with two
 * colour matrices, and then cropped to a temporary file. setImageSource or
 * setImageSourceWithAspectRatio stores the source and calls reloadCropView, which rebuilds the
 * layout and loads the image. When loading completes, the transform listener records baseScale and
 * unblocks touch. After that, setScale, setRotationLevel and the currentScaling and
 * currentRotation getters translate between levels and uCrop's scale and angle. cropAndSave and
 * cropImage hand a path or an error to a CropResultCallback. colourMatrix and filterMatrix are
 * combined in that order wherever a filter is applied.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import camera.protocol.ImageResizer
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.util.ImageAspect
import com.elsadex.instaxminiplay.util.ImageSaver
import com.elsadex.instaxminiplay.util.ImageUtils
import com.elsadex.instaxminiplay.util.StorageHelper
import com.elsadex.instaxminiplay.view.extensions.ViewUtils
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File

class CustomImageView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var outputUri: Uri? = null
    private var sourceUri: Uri? = null
    private var cropView: UCropView? = null
    /**
     * Zero point for scale levels. It is assigned only while null, so it keeps its first value
     * even after reloadCropView loads another image.
     */
    private var baseScale: Float? = null
    private var scaleRotateListener: ScaleRotateListener? = null
    private var loadingListener: LoadingListener? = null
    private var aspectRatio = ImageAspect.PORTRAIT
    /**
     * Set by setColours and combined with filterMatrix by postConcat, so the filter acts on the
     * colour-adjusted pixels.
     */
    private var colourMatrix: ColorMatrix? = null
    private var filterMatrix: ColorMatrix? = null
    /**
     * Incremented on each reload so every load writes to a new output file, e.g. temp1.jpg and
     * then temp2.jpg.
     */
    private var tempFileCounter = 0


    /**
     * Throws if cropView has not been found yet.
     */
    val imageView: GestureCropImageView
        get() = cropView!!.cropImageView

    /**
     * With minScale 1.5 and currentScale 3, current is 1.5 and multiplier is 0.5; 3 × 0.5 = 1.5
     * meets the minScale test, so 1.5 is returned. A negative minScale is clamped to 0 first.
     */
    val scaleForResetting: Float
        get() {
            val gcImageView = imageView
            var current = gcImageView.minScale
            if (current <= 0) {
                current = 0f
            }
            var multiplier = current / gcImageView.currentScale
            if (gcImageView.currentScale * multiplier >= gcImageView.minScale) {
                multiplier = current
            } else {
                multiplier = current + gcImageView.currentScale * multiplier / gcImageView.minScale
            }

            return multiplier
        }

    interface ScaleRotateListener {
        fun onScaleChanged(scaling: Int)
        fun onRotationChanged(rotation: Int)
    }

    interface CropResultCallback {
        fun onSuccess(path: String)
        fun onError(msg: String)
    }

    interface LoadingListener {
        fun setLoading(loading: Boolean)
    }

    init {
        inflateLayout()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        cropView = findViewById(R.id.ucrop)
        // Hides the crop frame and grid, and wires the listener and target ratio; reloadCropView
        // repeats the same setup after reinflating.
        cropView?.let {
            val overlayView = it.getOverlayView()
            overlayView.setPadding(-1, -1, -1, -1)
            overlayView.setShowCropFrame(false)
            overlayView.setShowCropGrid(false)
            val gcImageView = it.getCropImageView()
            gcImageView.setTransformImageListener(transformImageListener)
            setTargetAspectRatio(gcImageView)
            if (sourceUri != null) {
                gcImageView.setImageUri(sourceUri, outputUri)
            }
        }
    }

    /**
     * Copies the matrix so later edits by the caller do not change the stored value, then applies
     * colour followed by any filter to the image.
     */
    fun setColours(colorFilter: ColorMatrix) {
        colourMatrix = ColorMatrix(colorFilter)
        val newFilter = ColorMatrix(colorFilter)
        filterMatrix?.let {
            newFilter.postConcat(it)
        }
        cropView?.let { view ->
            if (view.cropImageView != null) {
                view.cropImageView.colorFilter = ColorMatrixColorFilter(newFilter)
            }
        }
    }

    /**
     * A null argument clears the filter. If no colour matrix is set either, the view's colour
     * filter becomes null and the image is shown untinted.
     */
    fun setFilter(colorFilter: ColorMatrix?) {

        filterMatrix = colorFilter?.let { ColorMatrix(it) }
        var newFilter = colorFilter
        colourMatrix?.let {
            val filter = ColorMatrix(it)
            colorFilter?.let {
                filter.postConcat(it)
            }
            newFilter = filter
        }
        cropView?.let { view ->
            if (view.cropImageView != null) {
                view.cropImageView.colorFilter = newFilter?.let { ColorMatrixColorFilter(it) }
            }
        }
    }

    /**
     * Any aspect other than SQUARE or PORTRAIT leaves the view's current target ratio unchanged.
     */
    private fun setTargetAspectRatio(imageview: GestureCropImageView) {
        when (aspectRatio) {
            ImageAspect.SQUARE -> {
                imageview.setTargetAspectRatio(ImageAspect.SQUARE.ratio)
            }
            ImageAspect.PORTRAIT -> {
                imageview.setTargetAspectRatio(ImageAspect.PORTRAIT.ratio)
            }
            else -> {
            }
        }
    }

    fun setImageMatrix(matrix: Matrix) {
        cropView?.let { view ->
            if (view.cropImageView != null) {
                view.cropImageView.setImageMatrix(matrix)
            }
        }
    }

    /**
     * Returns silently if the inflated layout has no touch-blocking button.
     */
    fun setImageTouchBlocked(show: Boolean) {
        val touchBlockingView = findViewById<Button>(R.id.touchBlockingView) ?: return
        touchBlockingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setImageSource(uri: Uri, listener: ScaleRotateListener?, loadingListener: LoadingListener?) {
        this.loadingListener = loadingListener
        sourceUri = uri
        scaleRotateListener = listener
        reloadCropView()
    }

    /**
     * Maps 0..100 onto baseScale..maxScale. With base 1 and max 5 the step is 0.04, so level 50
     * zooms to 3. Throws if cropView is null.
     */
    fun setScale(scaling: Int, fromUser: Boolean = true) {
        if (baseScale == null) {
            baseScale = cropView?.getCropImageView()?.currentScale ?: 1f
        }
        val scale = (cropView!!.cropImageView.maxScale - (baseScale ?: 1f)) / 100.0f
        cropView?.getCropImageView()?.zoomInImage((baseScale ?: 1f) + scaling * scale)
        // Calls from the user snap the image back to cover the crop area; programmatic calls leave
        // it where it is.
        if (fromUser) {
            wrapCropBounds()
        }
    }

    fun setImageSourceWithAspectRatio(uri: Uri, imageAspectRatio: ImageAspect, listener: ScaleRotateListener?,
                                      loadingListener: LoadingListener?) {
        aspectRatio = imageAspectRatio
        this.loadingListener = loadingListener
        sourceUri = uri
        scaleRotateListener = listener
        reloadCropView()
    }

    /**
     * Discards all child views and reinflates, so any earlier zoom and rotation is lost. Touch
     * stays blocked until onLoadComplete releases it.
     */
    private fun reloadCropView() {
        tempFileCounter++
        outputUri = Uri.fromFile(File(ContextCompat.getNoBackupFilesDir(context), "temp" + tempFileCounter + ".jpg"))
        removeAllViews()

        inflateLayout()
        cropView = findViewById(R.id.ucrop)
        cropView?.let {
            val overlayView = it.getOverlayView()
            overlayView.setPadding(-1, -1, -1, -1)
            overlayView.setShowCropFrame(false)
            overlayView.setShowCropGrid(false)

            val gcImageView = it.getCropImageView()
            gcImageView.setTransformImageListener(transformImageListener)
            setTargetAspectRatio(gcImageView)
            setImageTouchBlocked(true)
            ViewUtils.setInvisible(it)

            if (sourceUri != null) {
                gcImageView.setImageUri(sourceUri, outputUri)
            }

            ViewUtils.setVisible(it)
        }
    }

    // CROP IMAGE - and save it
    fun cropImage(callbacks: CropResultCallback) {
        cropView?.let {
            val gcImageView = it.getCropImageView()
            gcImageView?.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 80, object : BitmapCropCallback {
                override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                    reloadCropView()
                    val imagePath = resultUri.path
                    val path = ImageResizer.resize(imagePath, 60, StorageHelper.getTempDir(context),
                            600, 800)
                    callbacks.onSuccess(path)
                }

                override fun onCropFailure(t: Throwable) {
                    callbacks.onError(t.localizedMessage ?: t.toString())
                }
            })
        }
    }

    /**
     * The ratio is width divided by height, e.g. 3 and 4 give 0.75. The image is re-wrapped
     * without animation only once a source has been set.
     */
    fun setAspectRatio(widthRatio: Float, heightRatio: Float) {
        cropView?.let {
            val gcImageView = it.getCropImageView()
            gcImageView?.setTargetAspectRatio(widthRatio / heightRatio)
        }
        if (sourceUri != null) {
            wrapCropBounds(false)
        }
    }

    /**
     * JPEG output uses quality 80 and is then resized; PNG uses quality 100 and its saved path is
     * returned unchanged.
     */
    fun cropAndSave(callbacks: CropResultCallback, useJpeg: Boolean = true, reloadAfterSave: Boolean = true) {
        val format = if (useJpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
        val quality = if (useJpeg) 80 else 100
        cropView?.let {
            val gcImageView = it.getCropImageView()
            gcImageView.cropAndSaveImage(format, quality, object : BitmapCropCallback {
                override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                    val imagePath = resultUri.path
                    if (imagePath != null) {
                        val bitmap = ImageUtils.loadOrientedBitmap(imagePath)
                        bitmap?.let {
                            // Uses a copy of colourMatrix with filterMatrix post-concatenated, or
                            // filterMatrix alone when no colour matrix is set, or null when
                            // neither exists.
                            val filter = colourMatrix?.let { ColorMatrix(it) }?.let {
                                filterMatrix?.let { filter -> it.postConcat(filter) }
                                it
                            } ?: filterMatrix
                            val savedUri = filter?.let {
                                // The RGB_565 copy drops any alpha channel. Drawing the copy onto
                                // its own canvas with the filtered paint replaces each pixel with
                                // its tinted value.
                                val mutableBitmap = bitmap.copy(Bitmap.Config.RGB_565, true)
                                val canvas = Canvas(mutableBitmap)
                                val paint = Paint()
                                val matrixFilter = ColorMatrixColorFilter(it)
                                paint.colorFilter = matrixFilter
                                canvas.drawBitmap(mutableBitmap, 0f, 0f, paint)
                                ImageSaver.saveBitmapToFolder(mutableBitmap, StorageHelper.getTempDir(context), "temp")
                            } ?: ImageSaver.saveBitmapToFolder(bitmap, StorageHelper.getTempDir(context), "temp")

                            val path = if (useJpeg)
                                ImageResizer.resize(savedUri.path, 60, StorageHelper.getTempDir(context),
                                        600, 800)
                            else
                                savedUri.path

                            callbacks.onSuccess(path)

                            if (reloadAfterSave) {
                                // Reloads the source into the existing view and reuses the current
                                // outputUri, without reinflating.
                                sourceUri?.let { setImageUri(it) }
                            }
                            // Returns from onBitmapCropped so the error below runs only when the
                            // path or the decoded bitmap is null.
                            return
                        }
                    }
                    callbacks.onError("An error occured.")
                }

                override fun onCropFailure(t: Throwable) {
                    callbacks.onError(t.toString())
                }
            })
        }
    }

    /**
     * Swaps the image without incrementing tempFileCounter, so it reuses the current output file.
     */
    fun setImageUri(uri: Uri) {
        sourceUri = uri
        cropView?.let {
            it.cropImageView?.setImageUri(uri, outputUri)
        }
    }

    // Maps a level of 0..100 (50 = straight) to an angle of 3.6 degrees per step
    fun setRotationLevel(rotation: Int, fromUser: Boolean = true) {
        val newAngle: Float
        // Level 25 gives -90 degrees and level 75 gives 90. Subtracting the current angle is
        // needed because postRotate rotates relative to the present angle.
        newAngle = if (rotation < 50) {
            0 - (50 - rotation) * 3.6f
        } else {
            (rotation - 50) * 3.6f
        }
        val deltaAngle = newAngle - imageView.currentAngle
        cropView?.let { view ->
            view.cropImageView?.postRotate(deltaAngle)
        }
        if (fromUser) {
            wrapCropBounds()
        }
    }

    /**
     * Asks uCrop to move and scale the image back so it covers the crop area, animated by default.
     */
    fun wrapCropBounds(animate: Boolean = true) {
        cropView?.let {
            val gcImageView = it.getCropImageView()
            gcImageView?.setImageToWrapCropBounds(animate)
        }
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.custom_imageview_layout, this)
    }

    /**
     * Inverse of setRotationLevel: 90 degrees gives 75. toInt truncates toward zero, so -1 degree
     * (49.72) gives 49. Reading the value also notifies the listener when it falls within 0..100.
     */
    val currentRotation: Int
        get() {
            val gcImageView = cropView!!.cropImageView
            val degrees = gcImageView.currentAngle
            val div = (degrees / 3.6f + 50).toInt()
            if (div <= 100 && div >= 0) {
                scaleRotateListener?.onRotationChanged(div)
            }
            return div
        }

    /**
     * With base 1, max 5 and current scale 3, this gives (3 - 1) / 0.04 = 50. Like
     * currentRotation, the getter notifies the listener when the result is in range.
     */
    val currentScaling: Int
        get() {
            val scale = (cropView!!.cropImageView.maxScale - (baseScale ?: 1f)) / 100.0f
            val div = ((cropView!!.cropImageView.currentScale - (baseScale ?: 1f)) / scale).toInt()
            if (div <= 100 && div >= 0) {
                scaleRotateListener?.onScaleChanged(div)
            }
            return div
        }

    private val transformImageListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            // Fades the view in over 100 ms. After 400 ms the loading listener is called and
            // baseScale is captured if still null; after 800 ms touch is unblocked.
            cropView?.animate()?.alpha(1f)?.setDuration(100)?.interpolator = AccelerateInterpolator()
            Handler(Looper.getMainLooper()).postDelayed({
                loadingListener?.setLoading(true)
                if (baseScale == null) {
                    baseScale = cropView?.getCropImageView()?.getCurrentScale() ?: 1f
                }
            }, 400)
            Handler(Looper.getMainLooper()).postDelayed({ setImageTouchBlocked(false) }, 800)
        }

        override fun onLoadFailure(e: Exception) {
            loadingListener?.setLoading(false)
        }

        override fun onRotate(currentAngle: Float) {
            scaleRotateListener?.let {
                val angleInt = (currentAngle / 3.6f + 50).toInt()
                // Uses strict bounds, so levels 0 and 100 are never reported from gestures.
                if (angleInt < 100 && angleInt > 0) {
                    it.onRotationChanged(angleInt)
                }
            }
        }

        override fun onScale(currentScale: Float) {
            if (scaleRotateListener == null) {
                return
            }

            // Scale changes are not reported until baseScale is known, since the level is measured
            // from it.
            if (baseScale != null) {
                val scale = (cropView!!.cropImageView.maxScale - (baseScale ?: 1f)) / 100.0f
                val scaleValue = ((currentScale - (baseScale ?: 1f)) / scale).toInt()
                if (scaleValue <= 100 && scaleValue >= 0) {
                    scaleRotateListener?.onScaleChanged(scaleValue)
                }
            }
        }
    }
}
