/*
 * The concrete frame grid for the customize tab. Attaching shows the tab's guidance and loads
 * frames, and the marking and scrolling wait for the grid through runAfterReady. A tap opens a
 * dialog built with the frame's position, and the dialog's action returns that position through
 * onDialogAction. The frame's icon path is then stored on the current button for the connected
 * device, and the marks are recomputed.
 */
package com.elsadex.instaxminiplay.ui.customize

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Button
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.dialog.DialogCallback
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.FrameButton2
import java.io.IOException

/**
 * The customize tab: lists the frames, puts a tapped frame on the shortcut button being edited,
 * and deletes custom frames.
 */
class FrameListFragment : CustomizeFragment(), DialogCallback {

    /** The host's side of the frame shortcut buttons. */
    interface Listener {
        fun setFrameImage(frameState: DeviceState?)

        fun clearFrameButton(index: Int)

        fun getCurrentFrameButton(): FrameButton2
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener?.showAlert(getString(R.string.menu_customize), getString(R.string.custom_guidance))
        reloadFrames { }
    }

    /**
     * Reads the frames again and marks the host's current button; completion runs once the grid
     * shows them.
     */
    fun reloadFrames(completion: () -> Unit) {
        // Without a context nothing is loaded, but completion still runs at once.
        val context = context ?: return completion()
        frameList.clear()
        frameList.addAll(AppUtils.loadFrames(context, WeldevikApplication.dbContext))
        runAfterReady {
            val host = listener as? Listener
            // The host's current button wins, then the last button used here, then button 1.
            applyCustomizeSetting(host?.getCurrentFrameButton() ?: frameButton ?: FrameButton2.FRAME_BUTTON1)
            frameButton?.let { selectFrame(it.value) }
            completion()
        }
    }

    /** The host picked another shortcut button (1 to 3). */
    fun setSelectedFrame(buttonValue: Int) {
        val button = FrameButton2.values().firstOrNull { it.value == buttonValue } ?: return
        applyCustomizeSetting(button)
        selectFrame(buttonValue)
    }

    /**
     * The closing entry shows how custom frames are made; a bundled frame asks to be put on the
     * button, a custom frame also offers Delete.
     */
    override fun onItemSelected(position: Int) {
        val context = context ?: return
        // The last entry is the create entry, so this check comes before frameList is indexed.
        if (position == frameList.size - 1) {
            DialogFactory.createFrameCreationDialog(context).show()
            return
        }
        val frame = frameList[position]
        // The dialogs take the button number as text, for example "1" when no button has been
        // chosen.
        val button = (frameButton ?: FrameButton2.FRAME_BUTTON1).value.toString()
        val buttonCount = FrameButton2.values().size
        // Only one frame dialog is kept open: the previous one is closed first.
        deleteDialog?.dismiss()
        // Custom frames are the ones that have a fileName.
        val dialog = if (frame.fileName != null) {
            DialogFactory.createCustomFrameEditDialog(context, loadPreview(context, frame), buttonCount, button, position, this).also {
                it.findViewById<Button>(R.id.btnDelete).setOnClickListener(FrameDeleteListener(frame, this, position))
            }
        } else {
            DialogFactory.createPrintDialog(context, loadPreview(context, frame), buttonCount, button, position, this)
        }
        deleteDialog = dialog
        dialog.show()
    }

    /** Files under the private Frames folder are custom frames; other paths are assets. */
    private fun loadPreview(context: Context, frame: DeviceState): Bitmap? {
        val path = frame.framePath ?: return null
        // A missing asset gives a null preview rather than an exception.
        return try {
            if (path.contains("Frames")) BitmapFactory.decodeFile(path)
            else context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Register: the frame at position goes on the button being edited, stored per connected
     * device, and the host shows it.
     */
    override fun onDialogAction(action: Int, dialog: Dialog) {
        val settings = WeldevikApplication.connectedDevice
        // Without a connected device nothing is stored, and the not-connected dialog is shown
        // instead.
        if (settings == null) {
            showNotConnectedDialog(dialog)
            return
        }
        val button = frameButton ?: FrameButton2.FRAME_BUTTON1
        // action is the list position the dialog was built with.
        val frame = frameList[action]
        val db = WeldevikApplication.dbContext
        // The device's row is inserted on first use and updated after that, keyed by
        // settings.first.
        if (db.getFrameButtons(settings.first).isEmpty()) {
            db.insertFrameButton(settings.first, frame.iconPath, button)
        } else {
            db.updateFrameButton(settings.first, frame.iconPath, button)
        }
        dialog.dismiss()
        // Marking the grid again shows the new frame on this button before the host is told.
        applyCustomizeSetting(button)
        (listener as? Listener)?.setFrameImage(frame)
    }

    override fun onFinished() {
        // Closes the open frame dialog. The reference stays until releaseViews clears it.
        deleteDialog?.dismiss()
    }

    companion object {
        fun newInstance() = FrameListFragment()
    }
}
