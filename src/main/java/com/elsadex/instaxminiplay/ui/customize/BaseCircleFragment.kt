/*
 * Shared base for frame grid screens. onCreateView makes the grid and adapter over one list that
 * subclasses refill, and posts any work queued before the grid existed. applyCustomizeSetting
 * marks each frame with its stored button, clears buttons whose frame is gone, and redraws.
 * selectFrame relies on those marks.
 */
package com.elsadex.instaxminiplay.ui.customize

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.adapters.FrameListAdapter
import com.elsadex.instaxminiplay.adapters.GridSpacingDecoration
import com.elsadex.instaxminiplay.adapters.ItemSelectionListener
import com.elsadex.instaxminiplay.gallery.DeviceState
import com.elsadex.instaxminiplay.ui.BaseDialogFragment
import com.elsadex.instaxminiplay.util.FrameButton2

/**
 * The frame grid: bundled frames, custom frames and the closing "create" entry, which shortcut
 * button each frame is on, and the dialog open over a tapped frame.
 */
abstract class BaseCircleFragment : BaseDialogFragment(), ItemSelectionListener {

    /**
     * One list for the fragment's life; the adapter shows this same list, so it is refilled in
     * place.
     */
    protected val frameList = ArrayList<DeviceState>()
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var adapter: FrameListAdapter

    /** The shortcut button the screen sets frames on. */
    protected var frameButton: FrameButton2? = null

    /** The dialog open over a tapped frame; the delete flow closes it. */
    protected var deleteDialog: Dialog? = null

    /**
     * runAfterReady queues actions here while no grid exists, and onCreateView empties the queue.
     */
    private val readyActions = ArrayList<() -> Unit>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_frame_list, container, false)
        recyclerView = view.findViewById(ViewIdResources.imageListRecyclerView)
        recyclerView.layoutManager = GridLayoutManager(container?.context, 2)
        recyclerView.addItemDecoration(GridSpacingDecoration(0, 2, 0, false))
        adapter = FrameListAdapter(frameList, inflater.context, this)
        recyclerView.adapter = adapter
        // Work asked for before the grid existed runs once it is laid out.
        val actions = ArrayList(readyActions)
        // Copying and then clearing means each queued action is posted once, even if the view is
        // created again.
        readyActions.clear()
        actions.forEach { recyclerView.post(it) }
        return view
    }

    /**
     * Runs action after the grid is laid out: at once posted to the grid when it exists, else when
     * onCreateView makes it.
     */
    protected fun runAfterReady(action: () -> Unit) {
        // Both checks are needed because the lateinit grid outlives a destroyed view. With no
        // view, the action is queued instead.
        if (view != null && ::recyclerView.isInitialized) {
            recyclerView.post(action)
        } else {
            readyActions.add(action)
        }
    }

    /**
     * Makes setting the button being edited and marks each frame with the button it is on
     * (orderNumber, 0 for none); the frame on the edited button is the enabled one (isSelected).
     * A button whose stored frame is no longer in the list is cleared.
     */
    protected fun applyCustomizeSetting(setting: FrameButton2) {
        frameButton = setting
        // Null when no device is connected. In that case no frame gets a button and no button is
        // cleared.
        val buttons = WeldevikApplication.connectedDevice?.let { WeldevikApplication.dbContext.getFrameButtons(it.first) }
        frameList.forEach { frame ->
            // Index 0 of the stored row is the device id, 1 to 3 the buttons.
            val button = FrameButton2.values().firstOrNull { buttons != null && buttons.size > it.value && buttons[it.value] != null && buttons[it.value] == frame.iconPath }
            // For example, a stored row [id, a, b, null] puts the frame whose icon is b on the
            // button with value 2.
            frame.orderNumber = button?.value ?: 0
            // Only the frame on the edited button is selected. A frame stored on two buttons takes
            // the first one in enum order.
            frame.isSelected = button == setting
        }
        // Runs only when there is a stored row and a loaded list, so an empty list never clears
        // buttons.
        if (buttons != null && buttons.isNotEmpty() && frameList.isNotEmpty()) {
            FrameButton2.values().forEach { button ->
                val path: String? = buttons[button.value]
                // The host does the clearing. A listener that does not implement
                // FrameListFragment.Listener leaves the button unchanged.
                if (path != null && frameList.none { it.iconPath == path }) {
                    (listener as? FrameListFragment.Listener)?.clearFrameButton(button.value)
                }
            }
        }
        // Skipped before onCreateView, because the adapter reads this same list when it is made.
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
    }

    /** Scrolls the grid to the frame on the given button, if one is on it. */
    protected fun selectFrame(buttonValue: Int) {
        // Finds the frame by the marks applyCustomizeSetting set, so that must run first. A result
        // of -1 leaves the scroll position unchanged.
        val position = frameList.indexOfFirst { it.orderNumber == buttonValue }
        if (position >= 0 && ::recyclerView.isInitialized) {
            recyclerView.scrollToPosition(position)
        }
    }

    override fun releaseViews() {
        // Closing the tapped frame's dialog here keeps it from outliving the screen's views.
        deleteDialog?.dismiss()
        deleteDialog = null
    }
}
