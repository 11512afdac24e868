/*
 * Lets the user place a framed print, built from a print gallery entry, over a solid or hand-tuned
 * colour or over a picked photo, then save the composite to the gallery. onCreate builds the print
 * and wires the colour list and seek bars. The mode buttons switch editMode between colour and
 * image states, and selectEditTab picks the image tool shown. A picked image is decoded off the UI
 * thread, resized, stored as a temporary copy in sourceImageUri and loaded into the
 * CustomImageView, whose callbacks keep the expansion and rotation bars in step. Saving blocks
 * touches, composites the print over the cropped photo or colour, and closes the screen on
 * success.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorMatrix
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.adapters.ItemListAdapter
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.SelectionType
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.gallery.BgColorProperties
import com.elsadex.instaxminiplay.gallery.ColorItem
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.util.CompressFormat
import com.elsadex.instaxminiplay.util.ImageFormat
import com.elsadex.instaxminiplay.util.ImageProcessor
import com.elsadex.instaxminiplay.util.ImageSaver
import com.elsadex.instaxminiplay.util.ImageUtils
import com.elsadex.instaxminiplay.util.ImageUtils.FilterType
import com.elsadex.instaxminiplay.util.MemeSaver
import com.elsadex.instaxminiplay.util.StorageHelper
import com.elsadex.instaxminiplay.view.blur.RenderScriptBlur
import com.elsadex.instaxminiplay.view.extensions.ViewUtils
import com.elsadex.instaxminiplay.ui.editscreen.frame.FrameComposer
import com.elsadex.instaxminiplay.ui.imagepicker.ImagePickerActivity
import com.elsadex.instaxminiplay.util.ImageAspect
import logging.Logger

import java.io.File
import java.util.UUID

/**
 * Edit screen for saving weldevik images to gallery.
 * Provides background color and image editing capabilities.
 */
class SaveToGalleryEditScreenActivity : BaseEditScreenActivity() {

    /**
     * The extra key written by createIntent is the one onCreate reads back with
     * getSerializableExtra, so both must change together.
     */
    companion object {
        /**
         * Creates an intent to start SaveToGalleryEditScreenActivity with the print gallery data
         * 
         * @param context Context to create the intent
         * @param printGalleryEntity Print gallery entity containing the original image path
         * @return Intent configured to start this activity
         */
        fun createIntent(
            context: Context, printGalleryEntity: PrintGalleryDataModel
        ): Intent {
            return Intent(context, SaveToGalleryEditScreenActivity::class.java).apply {
                putExtra("intentParamPrintGalleryEntity", printGalleryEntity)
            }
        }
    }

    /**
     * Enum representing different edit modes
     */
    private enum class EditMode {
        /**
         * updateEditModeButtons, trackEditState and saveEditedImageToGallery treat the two colour
         * modes alike and the two image modes alike. Within each image pair, the modes differ only
         * in which panel enterImageEditMode and enterImageSelectMode show.
         */
        COLOR_SELECT_MODE,
        COLOR_EDIT_MODE,
        IMAGE_SELECT_MODE,
        IMAGE_EDIT_MODE
    }

    /**
     * Enum representing different edit components
     */
    private enum class EditComponent {
        /**
         * editComponent holds one of these values to decide what the reset icon resets.
         * SCALE_ROTATE_EDIT resets scale and rotation, COLOR_BLUR_CORRECTION resets the correction
         * sliders and blur, and FILTER resets nothing.
         */
        SCALE_ROTATE_EDIT,
        FILTER,
        COLOR_BLUR_CORRECTION
    }

    // Core properties
    /**
     * Print gallery entity passed with the intent
     */
    private var printGalleryEntity: PrintGalleryDataModel? = null

    /**
     * Source image Uri for editing
     */
    private var sourceImageUri: Uri? = null

    /**
     * Framed weldevik print shown in the preview and saved to the gallery
     */
    private var weldevikImageBitmap: Bitmap? = null

    /**
     * Auto-filtered copy of the source image
     */
    private var autoAdjustedImageUri: Uri? = null

    /**
     * Color matrix for filters
     */
    private var colorMatrix: ColorMatrix? = null

    /**
     * Default image expansion scale value, needed in comparison cases
     */
    private var defaultExpansion: Int = 0

    // Unblurred bitmap of the background image
    private var rawBitmap: Bitmap? = null

    // Blur processing properties
    private var blurRadius: Float = 0f
    /**
     * Set by applyBokehBlur, which checks isAlive so that this class runs at most one blur job at
     * a time.
     */
    private var blurThread: Thread? = null
    /**
     * Created in onCreate before any seek bar exists; applyBlur uses it both on the UI thread and
     * on blur threads.
     */
    private lateinit var blurBuilder: RenderScriptBlur

    // State mutable fields
    private var editMode: EditMode = EditMode.COLOR_SELECT_MODE
    /**
     * Holds the selected colour name and the last solid colour picked (originalBgColor). It also
     * holds the colour currently applied, including a confirmed gradient edit
     * (currentBgColorWithHSB), and the hue and saturation that setColorBackground falls back on.
     */
    private var colorSettings = BgColorProperties()

    /**
     * AUTO is the only filter that also swaps the displayed source, to autoAdjustedImageUri; the
     * other filters only set a colour matrix on the view.
     */
    private var filterType: FilterType = FilterType.NONE
    /**
     * Written only by selectEditTab and read only by onImageCorrectionResetClick.
     */
    private var editComponent = EditComponent.SCALE_ROTATE_EDIT

    // Overrides

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_to_gallery_edit_screen)

        // Initialize blur builder
        blurBuilder = RenderScriptBlur(this)

        // read the print gallery entity from the intent
        printGalleryEntity =
            intent.getSerializableExtra("intentParamPrintGalleryEntity") as? PrintGalleryDataModel

        // Builds the framed print; when the entity has no image path or framing fails, it logs and
        // calls finish().
        loadPreviewImage()

        // editMode starts as COLOR_SELECT_MODE, so the colour button is shown as selected before
        // any image is picked.
        updateEditModeButtons()

        // initialize
        selectEditTab(findViewById(ViewIdResources.editLayout))

        // Wait for layout to complete before building the color list
        ViewUtils.runOnNextLayout(findViewById<RecyclerView>(ViewIdResources.colorListRecyclerView)) { setupColorList() }

        // Setup SeekBars using helper method
        setupAdjustmentSeekBars()
        // All bars are wired once here; their listeners then act on the preview whatever mode is
        // active.
        setupRotationSeekBars()
        setupGradientSeekBars()
    }

    // handling the image received from the image pick screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 1003 is the request code pickImageFromStorage passes to startActivityForResult; any
            // other code is ignored.
            1003 -> {
                if (resultCode == RESULT_OK) {
                    // The spinner shown here stays up until loadImageFromUri finishes, whether it
                    // succeeds or fails. It is hidden at once when the picked file is not a valid
                    // bitmap.
                    ViewUtils.setVisible(findViewById<ProgressBar>(ViewIdResources.loadingIndicator))
                    // The picker returns the path as a string extra. It is parsed into a Uri that
                    // loadImageFromUri later turns into a File with toFile.
                    val imageUri = Uri.parse(data?.getStringExtra("imagepath"))

                    if (!ImageUtils.isValidBitmap(imageUri)) {
                        DialogFactory.showDefaultAlert(this)
                        ViewUtils.setInvisible(findViewById<ProgressBar>(ViewIdResources.loadingIndicator))
                        return
                    }

                    loadImageFromUri(imageUri)
                } else {
                    // cancel pick image
                    // If an image was already picked: switch back to image select mode and reset the edits

                    if (sourceImageUri != null) {
                        enterImageSelectMode()
                        resetAdjustmentValues(true)
                        resetFilter()
                        resetSliders()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back follows the same rules as the discard button; the view passed in is not read by
        // onDiscardButtonClick.
        onDiscardButtonClick(findViewById(ViewIdResources.previewBackgroundImage))
    }


    // Click handlers

    fun onImageAdjustmentClick(view: View) {
        // Shows the image tools panel in place of the colour edit panel and always lands on the
        // scale and rotate tab.
        ViewUtils.setVisible(findViewById<View>(ViewIdResources.layoutImageEdit))
        ViewUtils.setGone(findViewById<View>(ViewIdResources.layoutColorEdit))
        selectEditTab(findViewById(ViewIdResources.editLayout))
    }

    fun onGradientColorEditOkClick(view: View) {
        // true stores the slider colour as the current colour, so a later cancel, reset or save
        // starts from it.
        applyGradientColor(true)
        hideViews(
            findViewById(ViewIdResources.layoutImageEdit),
            findViewById(ViewIdResources.layoutColorGradientEdit)
        )
        ViewUtils.setVisible(findViewById<View>(ViewIdResources.layoutColorEdit))
    }

    fun onGradientColorEditCancelClick(view: View) {
        hideViews(
            findViewById(ViewIdResources.layoutImageEdit),
            findViewById(ViewIdResources.layoutColorGradientEdit)
        )
        ViewUtils.setVisible(findViewById<View>(ViewIdResources.layoutColorEdit))
        // Restore the current background color
        setColorBackground(colorSettings.currentBgColorWithHSB)
    }

    fun onGradientColorResetClick(view: View) {
        // Both the stored current colour and the preview go back to the last solid colour picked
        // from the list. setColorBackground also moves the hue, saturation and brightness bars to
        // match.
        colorSettings.currentBgColorWithHSB = colorSettings.originalBgColor
        // Restore the original background color
        setColorBackground(colorSettings.originalBgColor)
    }

    fun onImageCorrectionResetClick(view: View) {
        // The reset icon acts on the tab last chosen in selectEditTab; on the filter tab it does
        // nothing.
        when (editComponent) {
            EditComponent.SCALE_ROTATE_EDIT -> {
                resetAdjustmentValues(true)
            }

            EditComponent.COLOR_BLUR_CORRECTION -> {
                resetSliders()
            }

            else -> {}
        }
    }

    /**
     * Called when color mode button is clicked
     */
    fun onColorModeBtnClick(view: View) {
        // Hide views
        hideViews(
            findViewById(ViewIdResources.btnLayoutImageReplaceAndAdjustment),
            findViewById(ViewIdResources.previewBackgroundImage)
        )
        // Show views
        showViews(
            findViewById(ViewIdResources.previewBackgroundColor),
            findViewById(ViewIdResources.colorListContainer)
        )
        //  Switch to color edit mode
        editMode = EditMode.COLOR_EDIT_MODE
        // change button UI
        updateEditModeButtons()
    }

    /**
     * Called when image mode button is clicked
     */
    fun onAlbumModeBtnClick(view: View) {
        // The picker opens only when no image has been picked and the screen is not already in
        // image select mode. With an image already loaded, the button just returns to image select
        // mode and keeps every adjustment.
        if (editMode != EditMode.IMAGE_SELECT_MODE && sourceImageUri == null) {
            pickImageFromStorage()
        } else {
            enterImageSelectMode()
        }
    }

    /**
     * Called when discard button is clicked
     */
    fun onDiscardButtonClick(view: View) {
        // Check edit mode
        if (editMode == EditMode.COLOR_EDIT_MODE || editMode == EditMode.COLOR_SELECT_MODE) {
            // if 'white' color is selected and check if  no image is selected, then
            // finish the activity without any prompt
            if (colorSettings.selectedColorName == "white" && sourceImageUri == null) {
                finish()
            } else {
                // Any other colour, or a picked image, counts as work that needs confirmation
                // before the screen closes.
                showDiscardDialog { finish() }
            }
        } else {
            // Image modes always ask, even when no adjustment was made.
            showDiscardDialog { finish() }
        }
    }

    /**
     * Called when save to gallery button is clicked
     */
    fun onSaveToGalleryButtonClick(view: View) {
        // Block touches while saving
        setTouchEnabled(false)
        // Call save method
        saveEditedImageToGallery()
    }

    /**
     * Called when rotate image by 90 degree button is clicked
     */
    fun onRotateImageBy90DegreeClick(view: View) {
        // Each click moves rotation to the next multiple of 25 above the current value, wrapping
        // after 100. Starting from the neutral 50, the steps are 75, 100, 25 and then 50 again.
        // The bar is set to the same value so that the bar and the view agree.
        val rotationProgress = snapToStep(findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress)
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage)
            .setRotationLevel(rotationProgress)
        findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress = rotationProgress
    }

    /**
     * Called when edit click is called
     */
    fun editClick(view: View) {
        // The view passed in must be one of the three tab layouts, because selectEditTab switches
        // on its id.
        selectEditTab(view)
    }

    /**
     * Called when filter click is called
     */
    fun filterClick(view: View) {
        selectEditTab(view)
    }

    /**
     * Called when correction click is called
     */
    fun correctionClick(view: View) {
        selectEditTab(view)
    }

    /**
     * Called when filter none Click is called
     */
    fun filterNoneClick(view: View) {
        // Besides setting the NONE matrix, this reloads the plain source, because an earlier Auto
        // filter had replaced the displayed bitmap.
        selectFilterButton(view)
        colorMatrix = ImageUtils.createFilterMatrix(FilterType.NONE)
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setFilter(colorMatrix)
        filterType = FilterType.NONE
        reloadSourceImage()
    }

    /**
     * Called when auto filter Click is called
     */
    fun filterAutoClick(view: View) {
        // runFilter is the shared tail for both the cached and the freshly computed case. It must
        // run after autoAdjustedImageUri is set, because reloadSourceImage reads that field to
        // show the auto-filtered copy.
        fun runFilter() {
            selectFilterButton(view)
            colorMatrix = ImageUtils.createFilterMatrix(FilterType.AUTO)
            findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setFilter(colorMatrix)
            filterType = FilterType.AUTO
            ViewUtils.setGone(findViewById<ProgressBar>(ViewIdResources.loadingIndicator))
            // reload preview image from the auto-filtered copy
            reloadSourceImage()
        }
        // The auto-filtered copy is computed once and cached. resetFilter clears the cache, so a
        // newly picked image gets its own copy.
        if (autoAdjustedImageUri == null) {
            ViewUtils.setVisible(findViewById<ProgressBar>(ViewIdResources.loadingIndicator))
            sourceImageUri?.let { sourceUri ->
                ImageProcessor.autoFilterImage(
                    this,
                    sourceUri
                ) { uri ->
                    if (uri != null) {
                        // When autoFilterImage returns null, the spinner is hidden and the current
                        // filter, icon and image stay as they were.
                        autoAdjustedImageUri = uri
                        runFilter()
                    } else {
                        ViewUtils.setGone(findViewById<ProgressBar>(ViewIdResources.loadingIndicator))
                    }
                }
            }

        } else {
            runFilter()
        }
    }

    /**
     * Called when filter mono Click is called
     */
    fun filterMonoClick(view: View) {
        // Mono and sepia only change the view's colour matrix. reloadSourceImage switches the
        // display back to the plain source in case Auto was active before.
        selectFilterButton(view)
        colorMatrix = ImageUtils.createFilterMatrix(FilterType.MONOCHROME)
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setFilter(colorMatrix)
        filterType = FilterType.MONOCHROME
        reloadSourceImage()
    }

    /**
     * Called when filter sepia Click is called
     */
    fun filterSepiaClick(view: View) {
        selectFilterButton(view)
        colorMatrix = ImageUtils.createFilterMatrix(FilterType.SEPIA)
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setFilter(colorMatrix)
        filterType = FilterType.SEPIA
        reloadSourceImage()
    }

    /**
     * Called when replace image click is called
     */
    fun onReplaceImageClick(view: View) {
        // Replacing asks first, since the new image goes through loadImageFromUri, which resets
        // every adjustment and filter.
        showDiscardDialog { pickImageFromStorage() }
    }

    fun onBackgroundAdjustmentOkClick(view: View) {
        // Keeps all current adjustments and only returns to image select mode.
        enterImageSelectMode()
    }

    fun onBackgroundAdjustmentCancelClick(view: View) {
        // With edits present, the user must confirm before they are dropped. With none, cancel
        // goes straight to the picker to choose another image.
        if (hasAdjustments()) {
            showDiscardDialog {
                enterImageSelectMode()
                resetAdjustmentValues(true)
                resetFilter()
                resetSliders()
            }
        } else {
            pickImageFromStorage()
        }
    }

    // Private methods

    private fun reloadSourceImage() {
        // Auto shows the cached auto-filtered copy; every other filter shows the plain source,
        // since its effect comes from the view's colour matrix. showBackgroundImageFromUri then
        // applies the current blur again, which is also how a blur reset becomes visible. If the
        // needed Uri is null, nothing is reloaded.
        if (filterType == FilterType.AUTO) {
            if (autoAdjustedImageUri != null) {
                showBackgroundImageFromUri(autoAdjustedImageUri!!)
            }
        } else {
            sourceImageUri?.let { showBackgroundImageFromUri(it) }
        }
    }

    /**
     * Opens the image picker, or asks for storage permission first
     */
    private fun pickImageFromStorage() {
        // Checks the READ_EXTERNAL_STORAGE permission by its string. Without it, the picker is not
        // opened and the settings permission dialog is shown instead.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(ImagePickerActivity.createIntent(this, 1003), 1003)
        } else {
            Logger.info("Request for storage access permission in save to gallery image pick ")
            showSettingsPermissionDialog(this, 100)
        }
    }

    /**
     * Image edit mode shows layoutImageEdit, while image select mode below shows layoutColorEdit
     * in that place. Both modes hide the colour preview and colour list and show the photo preview
     * with its replace and adjust buttons.
     */
    private fun enterImageEditMode() {
        editMode = EditMode.IMAGE_EDIT_MODE
        updateEditModeButtons()
        showViews(
            findViewById(ViewIdResources.btnLayoutImageReplaceAndAdjustment),
            findViewById(ViewIdResources.previewBackgroundImage),
            findViewById<View>(ViewIdResources.layoutImageEdit)
        )
        hideViews(
            findViewById(ViewIdResources.previewBackgroundColor),
            findViewById(ViewIdResources.colorListContainer),
            findViewById<View>(ViewIdResources.layoutColorEdit)
        )
    }

    private fun enterImageSelectMode() {
        editMode = EditMode.IMAGE_SELECT_MODE
        updateEditModeButtons()
        showViews(
            findViewById(ViewIdResources.btnLayoutImageReplaceAndAdjustment),
            findViewById(ViewIdResources.previewBackgroundImage),
            findViewById<View>(ViewIdResources.layoutColorEdit)
        )
        hideViews(
            findViewById(ViewIdResources.previewBackgroundColor),
            findViewById(ViewIdResources.colorListContainer),
            findViewById<View>(ViewIdResources.layoutImageEdit)
        )
    }

    /**
     * Creates a list of color items for the color selection UI
     */
    private fun createColorList(): ArrayList<ColorItem> {
        // Order matters. Position 0 is the gradient entry, the only one built with the gradient
        // flag. Position 1 is white, which setupColorList selects and paints by default and whose
        // name "white" onDiscardButtonClick checks. The twelve entries fill two rows of the
        // six-column grid.
        val colorList = ArrayList<ColorItem>()
        colorList.add(
            ColorItem(
                R.drawable.item_color_001,
                R.color.bg_color_01,
                "gradient",
                true
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_002,
                R.color.bg_color_02,
                "white"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_003,
                R.color.bg_color_03,
                "black"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_004,
                R.color.bg_color_04,
                "pink"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_005,
                R.color.bg_color_05,
                "red"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_006,
                R.color.bg_color_06,
                "orange"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_007,
                R.color.bg_color_07,
                "transparent"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_008,
                R.color.bg_color_08,
                "yellow"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_009,
                R.color.bg_color_09,
                "green"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_010,
                R.color.bg_color_10,
                "cyan"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_011,
                R.color.bg_color_11,
                "blue"
            )
        )
        colorList.add(
            ColorItem(
                R.drawable.item_color_012,
                R.color.bg_color_12,
                "violet"
            )
        )

        return colorList
    }

    /**
     * Helper methods for view management
     */
    private fun disableViews(vararg views: View) {
        // Views passed here are disabled. The active mode or tab is re-enabled afterwards through
        // enableViews.
        views.forEach { view ->
            ViewUtils.disable(view)
        }
    }

    private fun enableViews(vararg views: View) {
        views.forEach { view ->
            ViewUtils.enable(view)
        }
    }

    /**
     * Resets scale, rotation, sliders, filter and selects the edit tab
     */
    private fun resetAllAdjustments() {
        // Used for a newly picked image, so scale is reset with setScale(0, true) rather than by
        // zooming back around the pivot. The filter reset also drops any cached Auto copy of the
        // previous image.
        resetAdjustmentValues(revertOriginal = false)
        resetSliders()
        resetFilter()
        selectEditTab(findViewById<LinearLayout>(ViewIdResources.editLayout))
    }

    private fun hideViews(vararg views: View) {
        views.forEach { view ->
            ViewUtils.setGone(view)
        }
    }

    private fun showViews(vararg views: View) {
        views.forEach { view ->
            ViewUtils.setVisible(view)
        }
    }

    /**
     * Loads the preview image based on from print gallery entity and creates a weldevik printed image
     */
    private fun loadPreviewImage() {
        // Without an image path there is nothing to frame, so the activity is closed.
        val imagePath = printGalleryEntity?.imagePath

        if (imagePath == null) {
            Logger.info("Source image not available for preview")
            finish()
            return
        }

        // Generate printed image
        val printedBitmap = FrameComposer(this, imagePath).createFramedBitmap()

        // Check if printed bitmap is created
        if (printedBitmap == null) {
            Logger.info("Weldevik image creation failed")
            finish()
            return
        }

        // initialize weldevik image bitmap
        weldevikImageBitmap = printedBitmap

        //showing weldevik image
        findViewById<ImageView>(ViewIdResources.printedImagePreview).setImageBitmap(weldevikImageBitmap)
    }

    /**
     * Builds the background color list
     */
    private fun setupColorList() {
        // Runs after the recycler view's first layout pass, as arranged in onCreate.
        val colorList = createColorList()
        val listener =
            object : ItemListAdapter.ItemClickCallback<ColorItem> {
                override fun onItemClick(
                    position: Int,
                    adapter: ItemListAdapter<ColorItem>,
                    viewHolder: RecyclerView.ViewHolder
                ) {
                    // Update selected color
                    val selectedItem = colorList[position]
                    // The name is stored before the gradient check, so it changes even when a
                    // gradient click returns early below.
                    colorSettings.selectedColorName = selectedItem.colorName

                    // if item is gradient, open the gradient editor instead of updating the color
                    if (selectedItem.isGradient) {
                        // The gradient editor is not opened while originalBgColor is 0. In this
                        // class that field is written only by a solid-colour click, which sets it
                        // to the picked colour.
                        if (colorSettings.originalBgColor == 0) return

                        // The gradient editor starts from the current colour, and
                        // setColorBackground moves the HSB bars to that colour.
                        setColorBackground(colorSettings.currentBgColorWithHSB)

                        hideViews(
                            findViewById<View>(ViewIdResources.layoutImageEdit),
                            findViewById<View>(ViewIdResources.layoutColorEdit)
                        )

                        ViewUtils.setVisible(findViewById<View>(ViewIdResources.layoutColorGradientEdit))
                    } else {
                        //  Update background color
                        val bgColor = selectedItem.resolveColor(this@SaveToGalleryEditScreenActivity)
                        // A solid pick sets both colour fields, so a later gradient reset or
                        // cancel returns to this colour.
                        colorSettings.currentBgColorWithHSB = bgColor
                        colorSettings.originalBgColor = bgColor
                        findViewById<FrameLayout>(ViewIdResources.previewBackgroundColor)
                            .setBackgroundColor(bgColor)
                    }
                    // Reached for solid colours and for a gradient click that did not return
                    // early.
                    adapter.setSelectedPosition(position)
                }

                override fun bindView(
                    itemView: View,
                    item: ColorItem,
                    position: Int,
                    isSelected: Boolean
                ) {
                    // Only the tick icon marks selection. It is made INVISIBLE rather than GONE,
                    // so every cell keeps the same size.
                    val colorIcon = itemView.findViewById<ImageView>(R.id.colorIcon)
                    val focusTickIcon = itemView.findViewById<ImageView>(R.id.focusTickIcon)
                    colorIcon.setImageResource(item.colorId)
                    focusTickIcon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
                }
            }
        val adapter =
            ItemListAdapter(
                colorList,
                R.layout.item_color_select_for_bg,
                findViewById<RecyclerView>(ViewIdResources.colorListRecyclerView),
                2,
                true,
                listener
            )

        findViewById<RecyclerView>(ViewIdResources.colorListRecyclerView).adapter = adapter

        // Select the second item after setting up items
        adapter.setSelectedPosition(1)
        // Initialize default background color
        findViewById<FrameLayout>(ViewIdResources.previewBackgroundColor)
            .setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color_02))

        // Six columns hold the twelve colours from createColorList in two rows.
        findViewById<RecyclerView>(ViewIdResources.colorListRecyclerView).layoutManager =
            GridLayoutManager(this, 6)
    }

    /**
     * Loads a picked image, stores a resized copy and shows it as background image
     */
    private fun loadImageFromUri(imageUri: Uri) {
        // Block touches while loading image
        setTouchEnabled(false)

        // Decoding and resizing run on a plain background thread, and all view work is posted back
        // with runOnUiThread. The two posts are queued in order, so the mode switch and reset run
        // before runAfterImageReady loads the new image.
        Thread {
            val bitmap = ImageUtils.loadOrientedBitmapFromFile(imageUri.toFile())
            if (bitmap != null) {
                runOnUiThread {
                    enterImageEditMode()
                    resetAllAdjustments()
                }

                // The longest side is capped at 1280, as traced in resizeBitmap. The copy written
                // to the temp dir under the name "saveToGallery" becomes sourceImageUri, so later
                // filters, reloads and blur all work from this copy rather than from the picked
                // file.
                val resized = resizeBitmap(bitmap, 1280)
                sourceImageUri =
                    ImageSaver.saveBitmapToFolder(resized, StorageHelper.getTempDir(this), "saveToGallery")
                rawBitmap = resized
                runOnUiThread {
                    // The spinner is hidden and touches are allowed again only inside this action,
                    // which runAfterImageReady runs once the preview has loaded.
                    runAfterImageReady {
                        ViewUtils.setInvisible(findViewById<ProgressBar>(ViewIdResources.loadingIndicator))
                        // Allow touches again after image loading complete
                        setTouchEnabled(true)
                    }
                }
            } else {
                runOnUiThread {
                    DialogFactory.showDefaultAlert(this)
                    ViewUtils.setInvisible(findViewById<ProgressBar>(ViewIdResources.loadingIndicator))
                    // Allow touches again after image loading failed
                    setTouchEnabled(true)
                }
            }
        }.start()
    }

    /**
     * Decodes the image at the given uri and shows it, blurred if needed, as background preview
     */
    private fun showBackgroundImageFromUri(uri: Uri) {
        // Decoding happens on the calling thread. The unblurred result is kept in rawBitmap, so
        // later blur passes start from it rather than from an image that is already blurred.
        val bitmap = ImageUtils.loadOrientedBitmapFromFile(uri.toFile())
        if (bitmap != null) {
            rawBitmap = bitmap
            val blurredBitmap = applyBlur(bitmap)
            findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).imageView
                .setImageBitmap(blurredBitmap)
        } else {
            Logger.info("processBackgroundImageUriAndSetToPreview : getBitmapApplyingExifOrientation() not available")
        }
    }

    /**
     * Resets rotation and scale back to their default settings
     * @param revertOriginal Boolean flag indicating scaling behavior:
     *                      - true: zoom the image back with zoomInImage around the image view's pivot point
     *                      - false: use setScale(0, true)
     */
    private fun resetAdjustmentValues(revertOriginal: Boolean = true) {
        // Reset rotation and scale seekBar to default
        findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress = 50
        // 50 is the rotation midpoint and 0 the lowest expansion position. hasAdjustments compares
        // rotation with 50 but compares expansion with defaultExpansion.
        findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress = 0
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setRotationLevel(50, false)
        // The revert path zooms by scaleForResetting around the image view's own pivot and then
        // calls wrapCropBounds.
        if (revertOriginal) {
            val imageView = findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).imageView
            findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).imageView.zoomInImage(
                findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).scaleForResetting,
                imageView.pivotX,
                imageView.pivotY
            )
            findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).wrapCropBounds()
        } else {
            findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setScale(0, true)
        }
    }



    private fun applyBlur(bitmap: Bitmap): Bitmap {
        // Skip blur if radius is 0 (no blur) or exceeds 25
        if (blurRadius <= 0 || blurRadius > 25f) {
            return bitmap
        }

        // The result is scaled to the source's width and height, so a 1280x960 source yields a
        // 1280x960 bitmap whatever size the blur returns. A null result falls back to the
        // unblurred source.
        val blurredBitmap = blurBuilder.blur(bitmap, blurRadius)

        return if (blurredBitmap != null) {
            Bitmap.createScaledBitmap(blurredBitmap, bitmap.width, bitmap.height, true)
        } else {
            bitmap
        }
    }

    /**
     * Resets slider positions to their default values
     * Resets all adjustment sliders except:
     * Rotation level slider (handled separately by resetAdjustmentValues)
     * Image expansion slider (handled separately by resetAdjustmentValues)
     */
    private fun resetSliders() {
        // 50, 50 and 50 are the neutral brightness, contrast and saturation positions that
        // hasAdjustments also treats as unchanged. The view matrix is set directly, because
        // setting progress from code reports fromUser as false, which the listeners ignore.
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setColours(
            ImageUtils.buildAdjustmentMatrix(
                50,
                50,
                50
            )
        )
        findViewById<AppCompatSeekBar>(ViewIdResources.brightnessSeekBarSaveToGallery).progress = 50
        findViewById<AppCompatSeekBar>(ViewIdResources.contrastSeekBarSaveToGallery).progress = 50
        findViewById<AppCompatSeekBar>(ViewIdResources.saturationSeekBarSaveToGallery).progress = 50
        findViewById<AppCompatSeekBar>(ViewIdResources.bokehSeekBarSaveToGallery).progress = 0 // Default value of blur SeekBar
        // Zeroing blurRadius before reloadSourceImage makes the reload show the image without
        // blur.
        blurRadius = 0f

        reloadSourceImage()
    }

    /**
     * Resets filter
     * Resets the image filter to NONE and updates the UI and image accordingly
     */
    private fun resetFilter() {
        // setup filterIcon none as default
        selectFilterButton(findViewById<ImageView>(ViewIdResources.imageFilterNone))

        // reset filterIcon uri
        autoAdjustedImageUri = null

        // Does not reload the displayed image itself. With autoAdjustedImageUri cleared, the next
        // reloadSourceImage shows the plain source, and the next Auto click computes a new copy.
        colorMatrix = ImageUtils.createFilterMatrix(FilterType.NONE)
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setFilter(colorMatrix)

        filterType = FilterType.NONE
    }

    /**
     * Selects the filter button
     * Updates all filterIcon button icons to normal state and sets the selected button to selected state
     */
    private fun selectFilterButton(view: View) {

        // refresh all icon same state
        findViewById<ImageView>(ViewIdResources.imageFilterNone).setImageResource(R.drawable.icon_filter_no_normal)
        findViewById<ImageView>(ViewIdResources.imageFilterMono).setImageResource(R.drawable.icon_filter_mono_normal)
        findViewById<ImageView>(ViewIdResources.imageFilterSepia).setImageResource(R.drawable.icon_filter_sepia_normal)
        findViewById<ImageView>(ViewIdResources.imageFilterAuto).setImageResource(R.drawable.icon_filter_auto_normal)

        // set selected icon for selected component
        when (view.id) {
            // The view's id decides which icon gets its selected drawable; any other id leaves all
            // four icons in their normal state.
            R.id.imageFilterNone -> {
                findViewById<ImageView>(ViewIdResources.imageFilterNone).setImageResource(R.drawable.icon_filter_no_selected)
            }

            R.id.imageFilterMono -> {
                findViewById<ImageView>(ViewIdResources.imageFilterMono).setImageResource(R.drawable.icon_filter_mono_selected)
            }

            R.id.imageFilterSepia -> {
                findViewById<ImageView>(ViewIdResources.imageFilterSepia).setImageResource(R.drawable.icon_filter_sepia_selected)
            }

            R.id.imageFilterAuto -> {
                findViewById<ImageView>(ViewIdResources.imageFilterAuto).setImageResource(R.drawable.icon_filter_auto_selected)
            }
        }
    }

    /**
     * Updates the UI state based on the current edit mode
     * Handles button backgrounds and enabled states for color and image modes
     */
    private fun updateEditModeButtons() {
        // Both buttons are first reset to the plain background with their text and icons disabled.
        // The pair matching editMode is then highlighted, enabled and marked selected: the colour
        // modes light the colour button and the image modes light the album button.
        findViewById<LinearLayout>(ViewIdResources.colorModeButton)
            .setBackgroundResource(R.color.edit_background)
        disableViews(
            findViewById<TextView>(ViewIdResources.textViewColorMode),
            findViewById<ImageView>(ViewIdResources.imageViewColorMode),
            findViewById<TextView>(ViewIdResources.textViewAlbumMode),
            findViewById<ImageView>(ViewIdResources.imageViewAlbumMode)
        )
        findViewById<LinearLayout>(ViewIdResources.imageModeButton)
            .setBackgroundResource(R.color.edit_background)

        when (editMode) {
            EditMode.COLOR_SELECT_MODE, EditMode.COLOR_EDIT_MODE -> {
                findViewById<LinearLayout>(ViewIdResources.colorModeButton)
                    .setBackgroundResource(R.drawable.edit_button)
                enableViews(
                    findViewById<TextView>(ViewIdResources.textViewColorMode),
                    findViewById<ImageView>(ViewIdResources.imageViewColorMode)
                )
                findViewById<TextView>(ViewIdResources.textViewColorMode).isSelected = true
                findViewById<TextView>(ViewIdResources.textViewAlbumMode).isSelected = false
                findViewById<ImageView>(ViewIdResources.imageViewColorMode).isSelected = true
                findViewById<ImageView>(ViewIdResources.imageViewAlbumMode).isSelected = false
            }

            EditMode.IMAGE_SELECT_MODE, EditMode.IMAGE_EDIT_MODE -> {
                findViewById<LinearLayout>(ViewIdResources.imageModeButton)
                    .setBackgroundResource(R.drawable.edit_button)
                enableViews(
                    findViewById<TextView>(ViewIdResources.textViewAlbumMode),
                    findViewById<ImageView>(ViewIdResources.imageViewAlbumMode)
                )
                findViewById<TextView>(ViewIdResources.textViewColorMode).isSelected = false
                findViewById<TextView>(ViewIdResources.textViewAlbumMode).isSelected = true
                findViewById<ImageView>(ViewIdResources.imageViewColorMode).isSelected = false
                findViewById<ImageView>(ViewIdResources.imageViewAlbumMode).isSelected = true
            }
        }
    }



    /**
     * Each of the three correction bars rebuilds the whole matrix from its own progress plus the
     * other two bars as they stand, so moving one keeps the effect of the others. Only user moves
     * are applied, so progress set from code, as in resetSliders, leaves the image alone.
     */
    private fun setupAdjustmentSeekBars() {
        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.brightnessSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    findViewById<CustomImageView>(
                        ViewIdResources.previewBackgroundImage
                    ).setColours(
                        ImageUtils.buildAdjustmentMatrix(
                            progress,
                            findViewById<AppCompatSeekBar>(
                                ViewIdResources.contrastSeekBarSaveToGallery
                            ).progress,
                            findViewById<AppCompatSeekBar>(
                                ViewIdResources.saturationSeekBarSaveToGallery
                            ).progress
                        )
                    )
                }
            },
        )

        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.contrastSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    findViewById<CustomImageView>(
                        ViewIdResources.previewBackgroundImage
                    ).setColours(
                        ImageUtils.buildAdjustmentMatrix(
                            findViewById<AppCompatSeekBar>(
                                ViewIdResources.brightnessSeekBarSaveToGallery
                            ).progress,
                            progress,
                            findViewById<AppCompatSeekBar>(
                                ViewIdResources.saturationSeekBarSaveToGallery
                            ).progress
                        )
                    )
                }
            },
        )

        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.saturationSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    findViewById<CustomImageView>(
                        ViewIdResources.previewBackgroundImage
                    ).setColours(
                        ImageUtils.buildAdjustmentMatrix(
                            findViewById<AppCompatSeekBar>(
                                ViewIdResources.brightnessSeekBarSaveToGallery
                            ).progress,
                            findViewById<AppCompatSeekBar>(
                                ViewIdResources.contrastSeekBarSaveToGallery
                            ).progress,
                            progress
                        )
                    )

                }
            },
        )

        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.bokehSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    // During a drag, blur runs unforced: if a blur thread is still busy, that
                    // value is simply skipped.
                    applyBokehBlur(progress, false)
                }
            },
            onTouchEnd = {
                // Apply blur again for final result
                Handler(Looper.getMainLooper()).postDelayed({
                    // On release, after 50 ms, a forced pass with the bar's final progress is
                    // queued. It keeps retrying while a thread is running, so the final position
                    // is rendered even when a drag pass was still busy.
                    applyBokehBlur(findViewById<AppCompatSeekBar>(ViewIdResources.bokehSeekBarSaveToGallery).progress, true)
                }, 50L)
            }
        )
    }

    /**
     * Rotation is applied live while dragging. Expansion is applied with false during the drag and
     * once more with true on release, using the bar's final progress.
     */
    private fun setupRotationSeekBars() {
        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setRotationLevel(progress)
                }
            },
        )

        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setScale(progress, false)
                }
            },
            onTouchEnd = {
                findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).setScale(
                    findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress,
                    true
                )
            }
        )
    }

    private fun setupGradientSeekBars() {
        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    // Hue is kept between 1 and max - 1: with a max of 360, a drag to 0 sets 1 and
                    // a drag to 360 sets 359. applyGradientColor then reads the bar, so it uses
                    // the clamped value.
                    val maxProgress = findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery).max
                    // keep the hue between 1 and max - 1
                    if (1 > progress || maxProgress <= progress) {
                        if (progress < 1) {
                            findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery).progress = 1
                        } else {
                            findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery).progress = findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery).max - 1
                        }
                    }

                    applyGradientColor(false)
                }
            },
        )

        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.gradientSaturationSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    // Saturation and brightness are not clamped. All three bars only preview the
                    // colour with false; the colour is stored only by the OK button.
                    applyGradientColor(false)
                }
            },
        )

        setSeekBarProgressListener(
            seekBar = findViewById<AppCompatSeekBar>(ViewIdResources.gradientBrightnessSeekBarSaveToGallery),
            onProgressChanged = { progress, fromUser ->
                if (fromUser) {
                    applyGradientColor(false)
                }
            },
        )
    }

    /**
     * Sets the background color and updates the gradient seekbars to match it
     */
    private fun setColorBackground(newColor: Int) {
        // The colour is split into hue, saturation and brightness so that the gradient bars can be
        // positioned.
        val hsbColor = ImageUtils.colorToHsb(newColor)

        findViewById<FrameLayout>(ViewIdResources.previewBackgroundColor).setBackgroundColor(newColor)

        val gradientSeekBarUpdater = GradientSeekBarUpdater(this, hsbColor)

        // if colorBrightness == 0 then
        if (hsbColor.colorBrightness == 0f) {
            // At zero brightness the colour is black whatever its hue and saturation. The bars
            // therefore keep the hue and saturation stored in colorSettings and take only the
            // brightness, 0, from the new colour.
            gradientSeekBarUpdater.updateGradientSeekBars(colorSettings.colorHue, colorSettings.colorSaturation)
        } else {
            // if colorSaturation == 0 then
            if (hsbColor.colorSaturation == 0f) {
                // At zero saturation the colour is a grey with no usable hue. Only the stored hue
                // is kept; saturation and brightness come from the new colour.
                gradientSeekBarUpdater.updateGradientSeekBars(colorSettings.colorHue)
            } else {
                // Otherwise all three bars take the new colour's values.
                gradientSeekBarUpdater.updateGradientSeekBars()
            }
        }
    }

    /**
     * Ensures the loaded image is available before continuing with required actions
     *
     * @param action The block to perform after image load completes
     */
    private fun runAfterImageReady(action: () -> Unit) {
        // Posting to the preview view defers the load until the view has handled its pending work,
        // such as layout. When sourceImageUri is null, nothing is posted and action never runs.
        sourceImageUri?.let {
            Logger.info("Picked image uri :  $sourceImageUri")
            findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage)
                .post(LoadPreviewRunnable(it, this, action))
        }
    }

    /**
     * Applies bokeh blur effect to the background image
     *
     * @param progress Blur intensity level from SeekBar
     * @param forced Whether to retry while a blur thread is still running
     * @return Boolean indicating if processing is already running
     */
    private fun applyBokehBlur(progress: Int, forced: Boolean = false): Boolean {
        // Convert SeekBar progress to a blur radius of at most 25
        val blurIntensity = progress / (findViewById<AppCompatSeekBar>(ViewIdResources.bokehSeekBarSaveToGallery).max / 25.0f)
        // With a bar max of 100 the divisor is 4, so progress 60 gives radius 15 and progress 100
        // gives 25. The blur thread reads this field, not the argument, so a skipped call still
        // updates the radius that the next thread uses.
        blurRadius = blurIntensity

        // Only one blur thread runs at a time. While it is alive, a non-forced call returns true
        // and starts nothing. A forced call tries again with the same progress 50 ms later, until
        // the thread has ended, and then starts a new one.
        if (blurThread != null && blurThread!!.isAlive) {
            // Check if already processing
            if (forced) {
                Handler(Looper.getMainLooper()).postDelayed({ applyBokehBlur(progress, true) }, 50L)
            }
            return true // Indicates processing is already running
        }

        // Start new blur processing thread
        blurThread = Thread(ProcessBlurRunnable(this))
        // The thread gets no progress value. ProcessBlurRunnable reads blurRadius and rawBitmap
        // from the activity when it runs.
        blurThread?.start()

        return false // Indicates new thread started
    }

    /**
     * Applies the color picked with the gradient HSB seekbars to the background
     * @param saveColor If true, stores the color as the current background color
     */
    private fun applyGradientColor(saveColor: Boolean = false) {
        // Get hue, saturation, brightness from seekbars
        val hue = findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery).progress.toFloat()
        // Hue is passed as the raw bar progress, while saturation and brightness are divided by
        // 100 into fractions, so progress 40 becomes 0.4.
        val saturation = findViewById<AppCompatSeekBar>(ViewIdResources.gradientSaturationSeekBarSaveToGallery).progress / 100f
        val brightness = findViewById<AppCompatSeekBar>(ViewIdResources.gradientBrightnessSeekBarSaveToGallery).progress / 100f

        // Convert to RGB
        val newColor = ImageUtils.hsvToColor(hue, saturation, brightness)

        // Update settings
        if (saveColor) {
            // With false this only previews: the background changes, but currentBgColorWithHSB,
            // which is saved and restored on cancel, stays as it was.
            colorSettings.currentBgColorWithHSB = newColor
        }

        // Apply to background
        findViewById<FrameLayout>(ViewIdResources.previewBackgroundColor).setBackgroundColor(newColor)
    }

    /**
     * Checks if the current adjustment values differ from the default settings
     * Default values:
     * - Brightness, Contrast, Saturation: 50%
     * - Filter: NONE (no filter applied)
     * - Rotation: 50%
     * - Image Expansion: defaultExpansion value
     * - Bokeh Blur: 0
     * @return Boolean - True if any adjustments differ from defaults, false if all values are default
     */
    private fun hasAdjustments(): Boolean {
        // defaultExpansion is the expansion LoadPreviewRunnable read once the image loaded.
        // Rotation 50 is the neutral midpoint that resetAdjustmentValues restores.
        return !(
                (findViewById<AppCompatSeekBar>(ViewIdResources.brightnessSeekBarSaveToGallery).progress == 50) &&
                        (findViewById<AppCompatSeekBar>(ViewIdResources.contrastSeekBarSaveToGallery).progress == 50) &&
                        (findViewById<AppCompatSeekBar>(ViewIdResources.saturationSeekBarSaveToGallery).progress == 50) &&
                        (filterType == FilterType.NONE) &&
                        (findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress == 50) &&
                        (findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress == defaultExpansion) &&
                        (findViewById<AppCompatSeekBar>(ViewIdResources.bokehSeekBarSaveToGallery).progress == 0)

                )
    }

    /**
     * Tracks the current edit state and sends corresponding analytics event
     */
    private fun trackEditState() {
        // Runs only after a successful save, from SaveResultCallback. Image modes report the
        // background type, rotation and zoom against the same defaults that hasAdjustments uses,
        // then the correction flags and the filter. Colour modes report the type and the selected
        // colour name.
        if (editMode == EditMode.IMAGE_EDIT_MODE || editMode == EditMode.IMAGE_SELECT_MODE) {
            // Image Edit Mode - Track rotation/zoom/correction adjustments
            AnalyticsEvents.trackBgType(SelectionType.IMAGE_SELECT.label)

            val isRotated =
                findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress != 50
            val isZoomed =
                findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress != defaultExpansion
            AnalyticsEvents.trackZoomRotation(isRotated, isZoomed)

            // Track correction adjustments (brightness, contrast, saturation, bokeh)
            val hasBrightnessCorrection =
                findViewById<AppCompatSeekBar>(ViewIdResources.brightnessSeekBarSaveToGallery).progress != 50
            val hasSaturationCorrection =
                findViewById<AppCompatSeekBar>(ViewIdResources.saturationSeekBarSaveToGallery).progress != 50
            val hasContrastCorrection =
                findViewById<AppCompatSeekBar>(ViewIdResources.contrastSeekBarSaveToGallery).progress != 50
            val hasBlur =
                findViewById<AppCompatSeekBar>(ViewIdResources.bokehSeekBarSaveToGallery).progress != 0
            AnalyticsEvents.trackCorrectionAdjustments(
                hasBrightnessCorrection,
                hasContrastCorrection,
                hasSaturationCorrection,
                hasBlur
            )

            // Track filter selection
            AnalyticsEvents.trackFilterSelection(filterType)

        } else {
            // Color Edit Mode - Track background type and color
            AnalyticsEvents.trackBgType(SelectionType.COLOR_SELECT.label)
            AnalyticsEvents.trackBgColor(colorSettings.selectedColorName)
        }
    }

    /**
     * Saves the edited image with background and composite to gallery
     */
    private fun saveEditedImageToGallery() {
        // Handle image mode (with background images)
        weldevikImageBitmap?.let { weldevikImageBitmap ->
            if (editMode == EditMode.IMAGE_EDIT_MODE ||
                editMode == EditMode.IMAGE_SELECT_MODE
            ) {
                // Process background image and composite with weldevik image
                processBackgroundImageAndSave(weldevikImageBitmap)
            } else {
                // Handle color mode
                processAndSaveBitmap(weldevikImageBitmap)
            }
        } ?: run {
            // Without the framed print there is nothing to save, so the touches blocked by
            // onSaveToGalleryButtonClick are allowed again here.
            Logger.info("saveEditedImageToGallery : weldevikImageBitmap is not available ")
            setTouchEnabled(true)
        }

    }

    /**
     * Crops the background image and composites it with the weldevik image for saving
     */
    private fun processBackgroundImageAndSave(weldevikImageBitmap: Bitmap) {
        // The snapshot is taken before cropAndSave, so it holds the background as the view draws
        // it at the moment of saving.
        val customImageView = findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage)
        // Snapshot of the background preview as currently displayed
        val displayedBitmap = customImageView.drawToBitmap()

        // Touches are allowed again on both error and success, but only success composites and
        // saves.
        findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).cropAndSave(
            object : CustomImageView.CropResultCallback {
                override fun onError(msg: String) {
                    Logger.error("Error in edited image $msg ")
                    setTouchEnabled(true)
                }

                override fun onSuccess(imagePath: String) {
                    if (imagePath != null) {
                        Logger.info("Save to gallery editedImagePath ucrop : $imagePath ")
                        // The cropped result is read back from the file that cropAndSave wrote. If
                        // the snapshot is wider, for example 1080 px against 1000 px, the snapshot
                        // becomes the background instead.
                        val backgroundImageBitmap = BitmapFactory.decodeFile(imagePath)
                        // Use the wider of the displayed snapshot and the cropped image
                        val backgroundBitmap =
                            if (displayedBitmap.width > backgroundImageBitmap.width) displayedBitmap else backgroundImageBitmap

                        // Complete image
                        val mergedBitmap = ImageUtils.compositeLayers(
                            baseBitmapForConfig = weldevikImageBitmap,
                            bitmaps = *arrayOf(backgroundBitmap, weldevikImageBitmap)
                        )
                        // The background is passed first and the framed print second, and the
                        // print also supplies the bitmap config for the result. Touches are
                        // allowed again before saving starts, and the preview source is reloaded
                        // afterwards.
                        setTouchEnabled(true)
                        saveFinalBitmap(mergedBitmap)
                        reloadSourceImage()
                    } else {
                        Logger.info("processBackgroundImageAndSaveToGallery :onCropped  imagePath is not available ")
                        setTouchEnabled(true)
                    }
                }
            },
            true,
            false
        )
    }

    /**
     * Process and save bitmap without background composite (for color mode)
     */
    private fun processAndSaveBitmap(weldevikImageBitmap: Bitmap) {
        // In colour mode the print is composited over a fill of currentBgColorWithHSB. That is the
        // colour kept by the last solid pick or gradient OK, not an unconfirmed slider preview.
        val bitmap = ImageUtils.compositeLayers(
            weldevikImageBitmap,
            colorSettings.currentBgColorWithHSB,
            *arrayOf(weldevikImageBitmap)
        )

        // Allow touches again before saving
        setTouchEnabled(true)

        saveFinalBitmap(bitmap)
    }

    /**
     * Shared logic for saving final bitmap to gallery
     * Handles the common meme saving logic for both background and color modes
     */
    private fun saveFinalBitmap(
        processedBitmap: Bitmap,
        fileExtension: String = ImageFormat.PNG.extension,
        memeSavingCompleteFormat: CompressFormat = CompressFormat.PNG
    ) {
        // Use the common saveToGallery functionality
        val externalCacheDir =
            externalCacheDir ?: run {
                // Each early return in this method logs and stops without saving. The caller has
                // already allowed touches again, and the activity stays open.
                Logger.info("saveFinalBitmapToGallery : externalCacheDir?.absolutePath  is not available")
                return
            }
        val path =
            externalCacheDir.absolutePath ?: run {
                Logger.info("saveFinalBitmapToGallery : externalCacheDir?.absolutePath  is not available")
                return
            }
        // The print's own image path supplies the saved file's base name, so a path ending in
        // print01.jpg gives print01.
        val imagePath =
            printGalleryEntity?.imagePath
                ?: run {
                    Logger.info("saveFinalBitmapToGallery :  printGalleryEntity?.imagePath  is not available")
                    return
                }

        // Save composited image to temporary folder
        val compositedImageUri =
            ImageSaver.saveBitmapToFolder(
                processedBitmap,
                File(path),
                UUID.randomUUID().toString() + fileExtension,
            ).path ?: run {
                Logger.info("saveFinalBitmapToGallery :  printGalleryEntity?.imagePath  is not available")
                return
            }


        // Save to gallery using common logic
        val memeSaver =
            MemeSaver(
                this,
                compositedImageUri,
                File(imagePath).nameWithoutExtension,
                memeType = memeSavingCompleteFormat,
                imageExtension = fileExtension
            )
        // The composite is first written to the external cache under a random UUID plus the
        // extension, and MemeSaver gets that file's path with the base name, format and extension,
        // PNG by default. On success SaveResultCallback sends analytics and closes the screen; on
        // failure it only logs.
        memeSaver.saveImage(
            onCompletion = SaveResultCallback(imagePath, path, this, processedBitmap, fileExtension, memeSavingCompleteFormat)::onSaveResult,
        )
    }

    /**
     * Blocks or allows touch input on the window
     */
    private fun setTouchEnabled(enabled: Boolean) {
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches, covering every button while
        // loading or saving. Each path that sets it must clear it again, or the screen stays
        // frozen.
        if (enabled) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    private fun resizeBitmap(source: Bitmap, maxSize: Int = 1280): Bitmap {
        // Landscape images get width maxSize, and taller or square images over the limit get
        // height maxSize. With 1280, a 4000x3000 image has ratio 1.33 and becomes 1280x960,
        // 3000x4000 becomes 960x1280, and 2000x2000 becomes 1280x1280. A landscape image narrower
        // than 1280 is scaled up, so 800x600 becomes 1280x960, while a portrait or square image
        // within the limit keeps its size.
        val ratio = source.width.toFloat() / source.height.toFloat()
        val (width, height) = if (ratio > 1) {
            maxSize to (maxSize / ratio).toInt()
        } else if (source.height > maxSize){
            (maxSize * ratio).toInt() to maxSize
        } else {
            source.width to source.height
        }
        return Bitmap.createScaledBitmap(source, width, height, true)
    }

    /**
     * All three tabs are first disabled and given the plain background. The tab whose layout id
     * matches component is then enabled, highlighted, recorded in editComponent and has its panel
     * shown. A view with any other id leaves every tab disabled and editComponent unchanged.
     */
    private fun selectEditTab(component: View) {
        disableViews(
            findViewById<ImageView>(ViewIdResources.edit),
            findViewById<TextView>(ViewIdResources.textViewEdit),
            findViewById<ImageView>(ViewIdResources.filter),
            findViewById<TextView>(ViewIdResources.textViewFilter),
            findViewById<ImageView>(ViewIdResources.correction),
            findViewById<TextView>(ViewIdResources.textViewCorrection)
        )
        findViewById<LinearLayout>(ViewIdResources.editLayout)
            .setBackgroundResource(R.color.edit_background)
        findViewById<LinearLayout>(ViewIdResources.filterLayout)
            .setBackgroundResource(R.color.edit_background)
        findViewById<LinearLayout>(ViewIdResources.correctionLayout)
            .setBackgroundResource(R.color.edit_background)

        when (component.id) {
            R.id.editLayout -> {
                enableViews(
                    findViewById<ImageView>(ViewIdResources.edit),
                    findViewById<TextView>(ViewIdResources.textViewEdit)
                )
                findViewById<LinearLayout>(ViewIdResources.editLayout)
                    .setBackgroundResource(R.drawable.edit_button)
                editComponent = EditComponent.SCALE_ROTATE_EDIT
                showViews(
                    findViewById<ImageView>(ViewIdResources.resetIcon),
                    findViewById<LinearLayout>(ViewIdResources.editComponentsLayout),
                    findViewById<ImageView>(ViewIdResources.rotateImageBy90Degree)
                )
                hideViews(
                    findViewById<LinearLayout>(ViewIdResources.filterComponent),
                    findViewById<LinearLayout>(ViewIdResources.correctionComponent)
                )
                findViewById<TextView>(ViewIdResources.textViewEdit).isSelected = true
                findViewById<TextView>(ViewIdResources.textViewFilter).isSelected = false
                findViewById<TextView>(ViewIdResources.textViewCorrection).isSelected = false
            }

            R.id.filterLayout -> {
                enableViews(
                    findViewById<ImageView>(ViewIdResources.filter),
                    findViewById<TextView>(ViewIdResources.textViewFilter)
                )
                findViewById<LinearLayout>(ViewIdResources.filterLayout)
                    .setBackgroundResource(R.drawable.edit_button)
                editComponent = EditComponent.FILTER
                hideViews(
                    findViewById<ImageView>(ViewIdResources.resetIcon),
                    findViewById<LinearLayout>(ViewIdResources.editComponentsLayout),
                    findViewById<ImageView>(ViewIdResources.rotateImageBy90Degree),
                    findViewById<LinearLayout>(ViewIdResources.correctionComponent)
                )
                // Only the filter tab sets editIconsLinearLayout visible; the other tabs leave its
                // visibility as it is.
                showViews(
                    findViewById<LinearLayout>(ViewIdResources.filterComponent),
                    findViewById<LinearLayout>(ViewIdResources.editIconsLinearLayout)
                )
                findViewById<TextView>(ViewIdResources.textViewEdit).isSelected = false
                findViewById<TextView>(ViewIdResources.textViewFilter).isSelected = true
                findViewById<TextView>(ViewIdResources.textViewCorrection).isSelected = false
            }

            R.id.correctionLayout -> {
                enableViews(
                    findViewById<ImageView>(ViewIdResources.correction),
                    findViewById<TextView>(ViewIdResources.textViewCorrection)
                )
                findViewById<LinearLayout>(ViewIdResources.correctionLayout)
                    .setBackgroundResource(R.drawable.edit_button)
                this.editComponent = EditComponent.COLOR_BLUR_CORRECTION
                hideViews(
                    findViewById<LinearLayout>(ViewIdResources.editComponentsLayout),
                    findViewById<ImageView>(ViewIdResources.rotateImageBy90Degree),
                    findViewById<LinearLayout>(ViewIdResources.filterComponent)
                )
                // Unlike the filter tab, the correction tab shows the reset icon, because reset
                // here restores the sliders and blur.
                showViews(
                    findViewById<ImageView>(ViewIdResources.resetIcon),
                    findViewById<LinearLayout>(ViewIdResources.correctionComponent)
                )
                findViewById<TextView>(ViewIdResources.textViewEdit).isSelected = false
                findViewById<TextView>(ViewIdResources.textViewFilter).isSelected = false
                findViewById<TextView>(ViewIdResources.textViewCorrection).isSelected = true
            }
        }
    }


    /**
     * Applies blur to the original bitmap and posts the result to the UI thread
     */
    class ProcessBlurRunnable(activity: SaveToGalleryEditScreenActivity) : Runnable{

        private val activity = activity

        /**
         * Runs on the thread that applyBokehBlur starts. The blur is computed off the UI thread
         * from rawBitmap and blurRadius as they are at that moment, and only setting the bitmap is
         * posted back. With no rawBitmap it logs and leaves the preview unchanged.
         */
        override fun run() {
            this.activity.rawBitmap?.let {
                this.activity.applyBlur(it).also{ blurredBitmap ->
                    this.activity.runOnUiThread{
                        this.activity.findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage).imageView.setImageBitmap(blurredBitmap)
                    }
                }
            } ?: let {
                Logger.instance.info("processBlurFromSeekBarProgress : original bitmap not available")
            }
        }
    }

    class SaveResultCallback(fileName: String?, folderPath: String?, activity: SaveToGalleryEditScreenActivity, bitmap: Bitmap, mimeType: String, compressFormat: CompressFormat) {

        private val activity: SaveToGalleryEditScreenActivity

        /**
         * Called by MemeSaver with the save outcome. Success records the edit analytics and closes
         * the screen; failure only logs, so the user stays on the edit screen.
         */
        fun onSaveResult(isImageSaved: Boolean) {
            if (isImageSaved) {
                activity.trackEditState()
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
            // The image is loaded at a square aspect, and the two listeners below keep the
            // activity's bars and state in step with the view.
            val previewImage = activity.findViewById<CustomImageView>(ViewIdResources.previewBackgroundImage)
            previewImage.setImageSourceWithAspectRatio(imageUri,
                ImageAspect.SQUARE,
                object : CustomImageView.ScaleRotateListener {
                    override fun onScaleChanged(scale: Int) {
                        // Scale changes reported by the view are mirrored into the expansion bar.
                        activity.findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress = scale
                    }

                    override fun onRotationChanged(progress: Int) {
                        // Rotation reports are copied to the bar except across the 0 and 99 ends.
                        // Bar 30 with report 40 gives 40, and bar 0 with report 99 gives 1. Bar 30
                        // with report 99 leaves 30, and bar 0 with report 40 leaves 0.
                        if (activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress != 0 && progress != 99) {
                            activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress = progress
                        } else if (activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress == 0 && progress == 99) {
                            activity.findViewById<AppCompatSeekBar>(ViewIdResources.rotationSeekBarSaveToGallery).progress = 1
                        }
                    }
                },
                object : CustomImageView.LoadingListener {
                    override fun setLoading(loading: Boolean) {
                        if (!loading) activity.sourceImageUri = null
                        // Every setLoading call, whatever its argument, records the expansion
                        // bar's value as defaultExpansion and runs onPreviewLoaded. hasAdjustments
                        // and trackEditState compare expansion with this value.
                        activity.defaultExpansion = activity.findViewById<AppCompatSeekBar>(ViewIdResources.expansionSeekBarSaveToGallery).progress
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
             // Each argument defaults to the matching value of the colour given to the
             // constructor, and each is cut to an Int with toInt, so 12.9 sets 12.
             activity.findViewById<AppCompatSeekBar>(ViewIdResources.gradientHueSeekBarSaveToGallery).progress = hueValue.toInt()
             activity.findViewById<AppCompatSeekBar>(ViewIdResources.gradientSaturationSeekBarSaveToGallery).progress = saturationValue.toInt()
             activity.findViewById<AppCompatSeekBar>(ViewIdResources.gradientBrightnessSeekBarSaveToGallery).progress = brightnessValue.toInt()
         }
    }
}
