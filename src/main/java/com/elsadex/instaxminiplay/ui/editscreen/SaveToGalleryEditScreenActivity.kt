package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.widget.AppCompatSeekBar
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.gallery.BgColorProperties
import com.elsadex.instaxminiplay.util.CompressFormat
import com.elsadex.instaxminiplay.util.ImageAspect
import logging.Logger

class SaveToGalleryEditScreenActivity : BaseEditScreenActivity() {

    /**
     * Applies blur to the original bitmap and posts the result to the UI thread
     */
    class ProcessBlurRunnable(activity: SaveToGalleryEditScreenActivity) : Runnable{

        private val activity = activity

        /**
         * The blur runs on the calling thread, and only the completion is posted to the UI thread.
         * Without a raw bitmap nothing is posted and only a log line is written.
         */
        override fun run() {
            this.activity.rawBitmap?.let {
                this.activity.applyBlur(it).also{ blurredBitmap ->
                    this.activity.runOnUiThread{
                        this.activity.processBlurCompletion(blurredBitmap)
                    }
                }
            } ?: let {
                Logger.instance.info("processBlurFromSeekBarProgress : original bitmap not available")
            }
        }
    }

    /**
     * Only activity is kept. The file name, folder, bitmap, MIME type and format are accepted but
     * never stored.
     */
    class SaveResultCallback(fileName: String?, folderPath: String?, activity: SaveToGalleryEditScreenActivity, bitmap: Bitmap, mimeType: String, compressFormat: CompressFormat) {

        private val activity: SaveToGalleryEditScreenActivity

        fun onSaveResult(isImageSaved: Boolean) {
            if (isImageSaved) {
                // Tracking must run before finish so the activity is still live.
                activity.trackEditStateBridge()
                activity.finish()
            } else {
                Logger.instance.info("saveFinalBitmapToGallery :  image saving failed : $isImageSaved")
            }
        }

        init {
            this.activity = activity
        }
    }

    class LoadPreviewRunnable(private val imageUri: Uri,
                              val activity: SaveToGalleryEditScreenActivity,
                              private val onPreviewLoaded: () -> Unit) : Runnable {
        /**
         * Loads the image Uri into the preview and keeps the expansion
         * and rotation seek bars in sync with it.
         */
        override fun run() {
            val previewImage = activity.findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage)
            previewImage.setImageSourceWithAspectRatio(imageUri,
                ImageAspect.SQUARE,
                object : CustomImageView.ScaleRotateListener {
                    override fun onScaleChanged(scale: Int) {
                        activity.findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress = scale
                    }

                    override fun onRotationChanged(progress: Int) {
                        // A value of 99 is ignored while the bar is above 0. From 0, only 99 moves
                        // it, and then to 1. For example, bar 40 with 60 gives 60, bar 0 with 99
                        // gives 1, and bar 0 with 60 stays 0.
                        if (activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress != 0 && progress != 99) {
                            activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress = progress
                        } else if (activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress == 0 && progress == 99) {
                            activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress = 1
                        }
                    }
                },
                object : CustomImageView.LoadingListener {
                    override fun setLoading(loading: Boolean) {
                        // The source Uri is cleared only once loading ends. The default expansion
                        // and onPreviewLoaded run on every call, including loading = true.
                        if (!loading) activity.setSourceImageUri(null)
                        activity.setDefaultExpansion(activity.findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress)
                        onPreviewLoaded()
                    }
                })
        }
    }

    class GradientSeekBarUpdater(private val activity: SaveToGalleryEditScreenActivity, private val bgColor: BgColorProperties) {

        /**
         * update Hue, Saturation, Brightness seek bars of gradient background
         */
         fun updateGradientSeekBars(hueValue: Float = bgColor.colorHue,
                                    saturationValue: Float = bgColor.colorSaturation,
                                    brightnessValue: Float = bgColor.colorBrightness) {
             // Floats are truncated toward zero, e.g. 12.9 becomes 12.
             activity.findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery).progress = hueValue.toInt()
             activity.findViewById<AppCompatSeekBar>(ViewIdResources.gradientSaturationSeekBarSaveToGallery).progress = saturationValue.toInt()
             activity.findViewById<AppCompatSeekBar>(ViewIdResources.gradientBrightnessSeekBarSaveToGallery).progress = brightnessValue.toInt()
         }
    }
}
