/*
 * Shows the saved print-gallery images in a two-column grid, with an instruction layout in its
 * place when the database returns none. Tapping an item stores its index in selectedPosition and
 * opens a preview dialog that calls back into this fragment through ProgressCallback. Those
 * callbacks are onReprint, onDelete, onSave and onFinished. They all act on
 * galleryImageList[selectedPosition], so a tap must come before any of them. The dialog field
 * keeps the current preview so it can be dismissed from the delete, save and detach paths. A
 * successful delete reloads the list and rebuilds the adapter.
 */
package com.elsadex.instaxminiplay.ui.printgallery

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.adapters.GridSpacingDecoration
import com.elsadex.instaxminiplay.adapters.PrintGalleryAdapter
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.GalleryEvent
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.dialog.ProgressCallback
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.ui.BaseDialogFragment
import com.elsadex.instaxminiplay.ui.editscreen.SaveToGalleryEditScreenActivity
import com.elsadex.instaxminiplay.util.PrintController
import logging.Logger
import java.io.File

class PrintGalleryFragment : BaseDialogFragment(), ProgressCallback {
    private var recyclerView: RecyclerView? = null
    private var instructionLayout: FrameLayout? = null
    private var dialog: Dialog? = null
    private var cache: HashMap<Any, Any>? = null
    /**
     * This list is replaced wholesale by loadGalleryImages. The adapter receives the same
     * instance, so its positions index directly into it.
     */
    private var galleryImageList = ArrayList<PrintGalleryDataModel>()
    /**
     * -1 means no gallery item has been tapped; deleteSelectedImage and onReprint check it before
     * indexing the list.
     */
    private var selectedPosition: Int = -1

    companion object {
        fun newInstance() = PrintGalleryFragment()
    }

    /**
     * Does nothing if the fragment has no context, nothing is selected, or the selected item has a
     * null path.
     */
    private fun deleteSelectedImage() {
        val context = context ?: return
        if (selectedPosition == -1) return
        galleryImageList[selectedPosition].imagePath?.let { imagePath ->
            val file = File(imagePath)
            deleteImage(context, imagePath, file)
        }
    }

    fun loadGalleryImages() {
        galleryImageList = WeldevikApplication.dbContext.getPrintGalleryImages()
        if (galleryImageList.size > 0) {
            instructionLayout?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            // A new adapter is built on every load. The click handler records the position before
            // showing the preview, so later callbacks know which item they concern.
            recyclerView?.adapter = PrintGalleryAdapter(context, galleryImageList, onItemClick = { position ->
                context?.let {
                    selectedPosition = position
                    dialog = DialogFactory.createPrintGalleryPreviewDialog(it, galleryImageList[position], this)
                    dialog?.show()
                    AnalyticsEvents.trackCustomEvent(
                        GalleryEvent.PREVIEW.category,
                        GalleryEvent.PREVIEW.action
                    )
                }
            })
        } else {
            instructionLayout?.visibility = View.VISIBLE
            // INVISIBLE keeps the grid's layout space, while the instruction layout uses GONE when
            // hidden.
            recyclerView?.visibility = View.INVISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title and subtitle alert is shown on every attach, but only when the base class's
        // listener is set.
        listener?.let {
            val title = getString(R.string.print_gallery_title)
            val subTitle = getString(R.string.print_gallery_subtitle)
            it.showAlert(title, subTitle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_print_gallery, container, false)

        recyclerView = view.findViewById(ViewIdResources.imageListRecyclerView)
        instructionLayout = view.findViewById(ViewIdResources.instructionLayout)
        setupRecyclerView(container)
        // This call must follow the findViewById calls so that the visibility changes reach the
        // inflated views.
        loadGalleryImages()
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Dismisses the preview if it is still showing, so it does not outlive the fragment's
        // attachment.
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * onReprint (the Print button) re-prints the selected image; a missing path or activity is
     * only logged.
     */
    override fun onReprint() {
        if (selectedPosition != -1) {
            galleryImageList[selectedPosition].imagePath?.let { imagePath ->
                activity?.let { activity ->
                    printImage(imagePath, activity)
                } ?: Logger.instance.info("PrintGallery", "Re-print failed. activity not available")
            } ?: Logger.instance.info("PrintGallery", "Re-print failed. ImagePath not available")
        }
    }

    override fun onFinished() {
        dialog?.dismiss()
    }

    private fun setupRecyclerView(container: ViewGroup?) {
        // Uses the container's context, which is null when no container is passed.
        recyclerView?.layoutManager = GridLayoutManager(container?.context, 2)
        recyclerView?.addItemDecoration(GridSpacingDecoration(0, 2, 0, false))
    }

    override fun onDelete(previewDialog: Dialog) {
        // activity!! throws if the fragment is detached by the time Delete is pressed.
        val confirmationDialog = DialogFactory.createConfirmationAlertDialog(activity!!)
        confirmationDialog.findViewById<TextView>(R.id.txtTitle).text = getString(R.string.confirmation_title)
        confirmationDialog.findViewById<TextView>(R.id.txtContent).text = ""
        // Confirming closes the stored preview, the confirmation and the passed-in preview dialog
        // before deleting. The stored and passed-in previews may be the same dialog.
        confirmationDialog.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            dialog?.let { dialog -> DialogFactory.dismissIfShowing(dialog) }
            DialogFactory.dismissIfShowing(confirmationDialog)
            DialogFactory.dismissIfShowing(previewDialog)
            deleteSelectedImage()
        }
        confirmationDialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { confirmationDialog.dismiss() }
        confirmationDialog.show()
    }

    /**
     * The save screen is opened for the item at selectedPosition. The imagePath argument is not
     * used for that.
     */
    override fun onSave(imagePath: String) {
        context?.let { context ->
            openSaveScreen(context)
            // The preview is dismissed 500 ms later, after the save activity has been started.
            Handler(Looper.getMainLooper()).postDelayed({
                dialog?.let { dialog -> DialogFactory.dismissIfShowing(dialog) }
            }, 500L)
        } ?: Logger.instance.info("PrintGallery", "Image saving failed. Context not available")
    }

    private fun deleteImage(context: Context, imagePath: String, file: File) {
        // The file is removed and the grid reloaded only when the database delete reports success.
        // Otherwise nothing happens and no message is shown.
        if (WeldevikApplication.dbContext.deletePrintGalleryImage(imagePath)) {
            file.delete()
            DialogFactory.createAlertDialog(context, getString(R.string.deletion_completed), null).show()
            AnalyticsEvents.trackCustomEvent(
                GalleryEvent.DELETE.category, GalleryEvent.DELETE.action
            )
            loadGalleryImages()
        }
    }

    private fun printImage(imagePath: String, activity: Activity) {
        // Only a connected device gets the print; otherwise the not-connected dialog is shown.
        if (WeldevikApplication.isDeviceConnected) {
            // The current preview dialog is handed to PrintController. The completion callback
            // only logs whether printing succeeded.
            PrintController(activity, imagePath, dialog, { isSuccess ->
                Log.i("print", "Print completed : isSuccess = $isSuccess")
            }).sendPrintImage(true)
        } else {
            showNotConnectedDialog(null)
        }
    }

    private fun openSaveScreen(context: Context) {
        // Requires a prior tap. With selectedPosition at -1 this indexing throws.
        val galleryModel = galleryImageList[selectedPosition]
        startActivity(SaveToGalleryEditScreenActivity.createIntent(context, galleryModel))
    }

    override fun releaseViews() {
        cache?.clear()
    }

    /**
     * releaseViews runs after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }
}
