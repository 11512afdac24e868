/*
 * Lets a customize screen delete a custom frame and close dialogs through two click listeners.
 * FrameDeleteListener works in a fixed order: it asks for confirmation, removes the frame's image
 * files, deletes the database record, reloads frameList and the recycler view, and finally sends
 * an analytics event. Because it is an inner class, it reads and writes the enclosing fragment's
 * activity, frameList, recyclerView, adapter and deleteDialog. It can only be created through an
 * instance of that fragment. DismissDialogListener closes whatever dialog a shared reference holds
 * at the moment of the click.
 */
package com.elsadex.instaxminiplay.ui.customize

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.File
import kotlin.jvm.internal.Ref

abstract class CustomizeFragment : BaseCircleFragment() {

    /**
     * Holds the frame to delete; everything else it touches belongs to the enclosing fragment
     * instance.
     */
    inner class FrameDeleteListener : View.OnClickListener {
        private var frame: DeviceState? = null
        private var frameFragment: CustomizeFragment? = null

        constructor(frame: DeviceState?, frameFragment: CustomizeFragment, position: Int) {
            this.frame = frame
            this.frameFragment = frameFragment
        }

        override fun onClick(v: View) {
            // The progress dialog is created up front but is shown only after the user confirms.
            val progressIndicator = DialogFactory.createProgressDialog(activity!!)
            val confirmationDialog = DialogFactory.createConfirmationAlertDialog(activity!!)
            confirmationDialog.findViewById<TextView>(R.id.txtTitle).text =
                context?.getString(R.string.delete_frame)
            confirmationDialog.findViewById<TextView>(R.id.txtContent).text =
                context?.getString(R.string.delete_frame_text)
            // The confirm button reuses the btnDelete view, relabelled with the generic OK string.
            confirmationDialog.findViewById<Button>(R.id.btnDelete).text = getString(R.string.dialog_ok)
            confirmationDialog.findViewById<Button>(R.id.btnCancel)
                .setOnClickListener {
                    confirmationDialog.dismiss()
                    // Cancel closes both this confirmation and the frame's dialog.
                    deleteDialog!!.dismiss()
                }
            confirmationDialog.findViewById<Button>(R.id.btnDelete)
                .setOnClickListener {
                    // The confirmation closes before deletion starts, so only the progress dialog
                    // is visible while the files and record are removed inside this click handler.
                    confirmationDialog.dismiss()
                    progressIndicator.findViewById<TextView>(R.id.progressText).text =
                        getString(R.string.deleting)
                    progressIndicator.show()
                    val fileName = frame!!.fileName
                    // A frame's files sit in a subdirectory named by its fileName inside the
                    // app-private "Frames" directory.
                    val frameDir = File(activity?.getDir("Frames", Context.MODE_PRIVATE), fileName)
                    // A missing directory is skipped and the database record is still deleted.
                    // Files are removed one by one before the directory itself, since File.delete
                    // does not remove a non-empty directory.
                    if (frameDir.exists()) {
                        for (image in frameDir.list()!!) {
                            File(frameDir, image).delete()
                        }
                        frameDir.delete()
                    }
                    val db = WeldevikApplication.dbContext
                    // The completion alert and the list reload happen only when deleteFileFrame
                    // returns true; otherwise the progress dialog closes on a failure alert.
                    if (db.deleteFileFrame(fileName)) {
                        progressIndicator.dismiss()
                        // On success deleteDialog is handed to the completion alert; the failure
                        // alert below gets null instead.
                        DialogFactory.createAlertDialog(
                            activity!!,
                            getString(R.string.frame_deletion_completed),
                            deleteDialog
                        ).show()
                        // The list is cleared and refilled from storage rather than dropping one
                        // entry. Reassigning the adapter makes the recycler view rebind every row.
                        frameList.clear()
                        context?.apply {
                            frameList.addAll(AppUtils.loadFrames(this, WeldevikApplication.dbContext))
                            recyclerView.adapter = adapter

                            // Once the list is rebound, the customize setting of the current frame
                            // button is applied again and its frame is selected again.
                            runAfterReady {
                                applyCustomizeSetting(
                                    (listener as FrameListFragment.Listener).getCurrentFrameButton()
                                )
                                frameButton?.value.let {
                                    selectFrame(it!!)
                                }
                            }
                            // Scrolls to the last frame of a second, fresh load: with 5 frames
                            // left it scrolls to position 4.
                            recyclerView.scrollToPosition(AppUtils.loadFrames(activity!!, WeldevikApplication.dbContext).size - 1)
                        }
                    } else {
                        progressIndicator.dismiss()
                        DialogFactory.createAlertDialog(activity!!, getString(R.string.delete_failed), null).show()
                    }
                    // Tracking runs whether or not deleteFileFrame succeeded, and uses customNumber
                    // rather than fileName.
                    val frameType = "custom_frame_" + frame!!.customNumber
                    AnalyticsEvents.trackFrameDeletion(frameType)
                }
            confirmationDialog.show()
        }
    }

    /**
     * Reads the dialog through the shared reference at click time, so the reference can be filled
     * after this listener is built.
     */
    class DismissDialogListener : View.OnClickListener {
        var dialogRef: Ref.ObjectRef<Dialog?>

        constructor(dialogRef: Ref.ObjectRef<Dialog?>) {
            this.dialogRef = dialogRef
        }

        override fun onClick(v: View) {
            dialogRef.element!!.dismiss()
        }
    }
}
