/*
 * Shows the saved sound cheki items from WeldevikApplication.dbContext in a two-column grid, plays
 * their audio and deletes them, either locally or after a server check. A tap stores
 * selectedPosition and opens either a preview dialog or an upload confirmation. The preview dialog
 * then calls back into onButton, onDialog and onFinished, and each of these reads soundItems at
 * that stored position. onButton toggles the one MediaPlayer and uses the button's text as the
 * play or stop state. Deletion runs from onDialog to deleteSelected, which may fetch a bearer
 * token, and then to deleteSound or finishDeletion; successful removals end in refreshList, which
 * reloads soundItems and replaces the adapter.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.adapters.GridSpacingDecoration
import com.elsadex.instaxminiplay.adapters.ImageListAdapter
import com.elsadex.instaxminiplay.adapters.ItemSelectionListener
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.dialog.ButtonDialogCallback
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.server.ApiCallback
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import com.elsadex.instaxminiplay.ui.BaseDialogFragment
import com.elsadex.instaxminiplay.ui.BaseDialogFragment.BaseFragmentListener
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.ResultCode
import logging.Logger
import java.io.File

/**
 * Passes itself as the item listener to its adapter and as the button callback to the dialogs it
 * creates, so all user actions come back to the methods below.
 */
class SoundChekiFragment : BaseDialogFragment(), ButtonDialogCallback, ItemSelectionListener {
    /**
     * Replaced by a new instance whenever refreshList finds at least one item.
     */
    private var adapter: ImageListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var placeholderView: FrameLayout? = null
    /**
     * Created in onCreate; deleteSelected reads getUserId from it to choose between the two
     * token-fetching paths.
     */
    private var preferences: AppPreferences? = null
    /**
     * Last button handed to onButton; the completion listener and playAudio's callback relabel it,
     * so its text follows playback.
     */
    private var actionButton: Button? = null
    /**
     * Preview dialog from onItemSelected or RetryClickListener; onDetach dismisses it if it is
     * still showing.
     */
    private var currentDialog: Dialog? = null
    /**
     * Replaced by refreshList, so a position stored earlier refers to the reloaded list after a
     * refresh.
     */
    private var soundItems: ArrayList<SoundChekiData> = ArrayList()
    /**
     * -1 means none is selected. deleteSelected and onButton test for it before indexing soundItems.
     */
    private var selectedPosition = -1
    /**
     * One player for the fragment's lifetime; the stop paths call reset, which returns it to the
     * idle state that setDataSource in playAudio needs.
     */
    private val mediaPlayer = MediaPlayer()

    /**
     * The host listener must implement this for the upload button in onItemSelected;
     * ReprintClickListener casts to it and passes the item's name.
     */
    interface SoundCheckiFragmentListener : BaseFragmentListener {
        fun onSoundSelected(name: String?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Runs on every attach and shows nothing when listener is null.
        listener?.showAlert(
            getString(R.string.sound_cheki_title),
            getString(R.string.sound_cheki_subTitle)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the fragment has no context at this point.
        preferences = AppPreferences(this.context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_sound_cheki, container, false)
        val spacing = resources.getDimensionPixelSize(R.dimen.Spacing)
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.VerticalSpacing)
        // Set up RecyclerView
        recyclerView = rootView.findViewById(ViewIdResources.imageLists)
        placeholderView = rootView.findViewById(ViewIdResources.placeHolder)
        // Keep this column count and the 2 given to GridSpacingDecoration below in step when
        // changing either.
        recyclerView?.layoutManager =
            GridLayoutManager(container?.context, 2)
        recyclerView?.addItemDecoration(GridSpacingDecoration(spacing, 2, verticalSpacing, false))
        // Load saved Sound Cheki items

        this.refreshList()

        // When a clip ends, the player is reset and the button goes back to the reprint label,
        // which onButton reads as "play" on the next tap.
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.reset() // Reset player after completing audio
            if (actionButton != null) {
                actionButton!!.text = resources.getString(R.string.sound_cheki_dialog_reprint)
            }

        }

        return rootView
    }

    override fun onDetach() {
        super.onDetach()

        // Stops playback only if it is running; a clip that finished was already reset by the
        // completion listener.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.reset()
        }

        // Closes the preview dialog, which was given this fragment as its callback, so it does not
        // stay up after detach.
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }
    }

    /**
     * Shows a progress dialog, then sends the selected item down one deletion route; the route
     * that runs is the one that dismisses the dialog.
     */
    private fun deleteSelected() {
        val progressDialog = DialogFactory.createProgressDialog(this.activity!!)
        progressDialog.show()
        // Items with downloadType 1 are deleted only locally. Items with both upload statuses 0
        // go to deleteSound, which also deletes them locally. Every other item needs a bearer
        // token, so a missing one is refreshed first.
        if (selectedPosition != -1 && soundItems[selectedPosition].downloadType != null && soundItems[selectedPosition].downloadType == 1) {
            val imageFile = File(soundItems[selectedPosition].filePath)
            val audioFile = File(soundItems[selectedPosition].audioPath)

            finishDeletion(soundItems[selectedPosition].name, progressDialog, imageFile, audioFile)
        } else if (selectedPosition != -1 && soundItems[selectedPosition].imageUploadStatus != null && soundItems[selectedPosition].imageUploadStatus == 0 && soundItems[selectedPosition].audioUploadStatus != null && soundItems[selectedPosition].audioUploadStatus == 0) {
            // The token may be null here; deleteSound returns through its both-zero branch before
            // it uses the token.
            deleteSound(progressDialog, AppConfig.bearerToken)
        } else if (preferences?.getUserId() == null && AppConfig.bearerToken == null) {
            AppConfig.fetchToken(context!!, false) { bearer ->
                if (bearer != null) {
                    deleteSound(progressDialog, bearer)
                } else {
                    progressDialog.dismiss()
                    if (AppUtils.instance.isNetworkAvailable(context!!)) {
                        Logger.instance.info ( "Bearer key not available")
                        // A failed fetch while online is reported as UNAUTHORIZED with code -1, so
                        // showDeleteError shows "(-1)".
                        showDeleteError(ResultCode.UNAUTHORIZED, -1)
                    } else {
                        // Offline is tracked with code 1013, the same number that
                        // showNoInternetError appends to its message.
                        showNoInternetError()
                        AnalyticsEvents.trackDelete("failure_nw_offline", 1013)
                    }
                }
            }
        } else if ( AppConfig.bearerToken == null) {
            AppConfig.fetchToken(context!!, false) { bearer ->
                if (AppConfig.bearerToken != null) {
                    deleteSound(progressDialog, AppConfig.bearerToken)
                } else {
                    progressDialog.dismiss()
                    if (AppUtils.instance.isNetworkAvailable(context!!)) {
                        Logger.instance.info ("Bearer key not available")
                        showDeleteError(ResultCode.UNAUTHORIZED, -1)
                    } else {
                        showNoInternetError()
                        AnalyticsEvents.trackDelete("failure_nw_offline", 1013)
                    }
                }
            }
        } else {
            // A cached token is used as it is, without a refresh.
            deleteSound(progressDialog, AppConfig.bearerToken)
        }
    }

    /**
     * Appends the code with no space, so the message is the no_internet text followed by "(1013)";
     * OK only closes the alert.
     */
    private fun showNoInternetError() {
        // Show the error to the user
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.delete_failed))
            .setMessage(getString(R.string.no_internet)+"(1013)")
            .setPositiveButton(R.string.dialog_ok) { dialog, which ->
            }
            .show()
    }

    override fun onItemSelected(position: Int) {
        // Returns before storing the position when the fragment has no context.
        val context = this.context ?: return

        // Stored so the later callbacks onButton, onDialog and deleteSelected act on this item.
        this.selectedPosition = position
        // The preview opens only when neither upload status is 0. If either is 0, the upload
        // confirmation is shown instead.
        if ((soundItems[position].audioUploadStatus == null || soundItems[position].audioUploadStatus != 0)
            && (soundItems[position].imageUploadStatus == null || soundItems[position].imageUploadStatus != 0)
        ) {

            // The preview path passes true in this argument; RetryClickListener opens the same
            // dialog with false.
            this.currentDialog = DialogFactory.createSoundChekiDialog(
                context, soundItems[position].filePath,
                soundItems[position].password,
                soundItems[position].downloadStatus,
                soundItems[position].downloadType,
                soundItems[position].soundChekiExpiryDate,
                true,
                soundItems[position].createdAt,
                this
            )

            if (currentDialog != null) {
                currentDialog!!.show()
            }

            // Tracked only on the preview path, not when the upload confirmation is shown.
            AnalyticsEvents.trackPreview()
        } else {
            // Reuses the deletion confirmation layout with new labels: btnDelete becomes the
            // upload button, and btnCancel opens the preview anyway.
            val dialog = DialogFactory.createConfirmationAlertDialog(this.activity!!)

            dialog.findViewById<TextView>(R.id.txtTitle).text = getString(R.string.upload_confirmation)
            dialog.findViewById<TextView>(R.id.txtContent).text = getString(R.string.upload_message)
            dialog.findViewById<Button>(R.id.btnDelete).text = getString(R.string.upload_button)
            dialog.findViewById<Button>(R.id.btnCancel).text = getString(R.string.cancel_button)
            // Both listeners get position directly instead of reading selectedPosition when
            // clicked.
            dialog.findViewById<Button>(R.id.btnDelete).setOnClickListener(ReprintClickListener(dialog, this, position))
            dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener(RetryClickListener(dialog, context, this, position))

            dialog.show()
        }
    }

    override fun onFinished() {
        // Posts the reset to the UI thread; if playback has already stopped, nothing happens.
        activity?.runOnUiThread(Runnable {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.reset() // Reset player after completing audio
            }
        })
    }

    // Method to refresh the list manually
    fun refreshList() {
        // The whole list is replaced and, if it is not empty, a new adapter is built for it; an
        // empty result shows the placeholder instead of the grid.
        soundItems = WeldevikApplication.dbContext.getAllImages()
        if (soundItems.size != 0) {
            placeholderView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE

            // This fragment is passed as the ItemSelectionListener, and its onItemSelected indexes
            // this same list.
            adapter = ImageListAdapter(soundItems, context, this)
            recyclerView?.adapter = adapter
        } else {
            // Show placeholder and hide RecyclerView
            placeholderView?.visibility = View.VISIBLE
            // When releaseViews has nulled the view fields, these calls do nothing and only
            // soundItems is reloaded.
            recyclerView?.visibility = View.GONE
        }
    }

    /**
     * Called from the preview dialog; selectedPosition must point at a valid item, because
     * soundItems is indexed with it straight away.
     */
    override fun onDialog(dialog: Dialog) {
        val deleteConfirmation = DialogFactory.createConfirmationAlertDialog(this.activity!!)

        deleteConfirmation.findViewById<TextView>(R.id.txtTitle).text = getString(R.string.confirmation_title)
        // Items with downloadType 1 get the downloaded-item deletion text, matching the local-only
        // path in deleteSelected.
        if (soundItems[selectedPosition].downloadType != null && soundItems[selectedPosition].downloadType == 1) {
            deleteConfirmation.findViewById<TextView>(R.id.txtContent).text = getString(R.string.downloaded_soundcheki_deletion_description)
        } else {
            deleteConfirmation.findViewById<TextView>(R.id.txtContent).text = getString(R.string.deletion_text)
        }

        // The confirmation and the preview dialog both close before deletion starts.
        deleteConfirmation.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            deleteConfirmation.dismiss()
            dialog.dismiss()
            deleteSelected()
        }
        // Cancel only closes the confirmation and tracks "cancel" with code -1; the preview dialog
        // stays open.
        deleteConfirmation.findViewById<Button>(R.id.btnCancel).setOnClickListener(CancelClickListener(deleteConfirmation))

        deleteConfirmation.show()

        // Stops any playback started from the preview while the confirmation is up.
        activity?.runOnUiThread(Runnable {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.reset() // Stop any playback still running
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseViews() {
        // After this, refreshList's ?. calls on these fields do nothing.
        recyclerView = null
        placeholderView = null
    }

    /**
     * The button's text is the playback state: the reprint label means start playing, and any
     * other text means stop.
     */
    override fun onButton(button: Button) {
        actionButton = button
        // With no selection the button is still stored, but nothing else happens.
        if (this.selectedPosition != -1) {

            if (button.text == resources.getString(R.string.sound_cheki_dialog_reprint)) {
                // audioPath is asserted non-null here, outside playAudio's try block, so a null
                // path throws instead of showing the toast.
                playAudio(soundItems[selectedPosition].audioPath!!) {
                    if (actionButton != null) {
                        actionButton!!.text = resources.getString(R.string.sound_cheki_dialog_sound_stop)
                    }
                }
            } else {
                // reset also clears the data source, so the next play loads and starts the clip
                // from the beginning.
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.reset()
                }
                if (actionButton != null) {
                    actionButton!!.text = resources.getString(R.string.sound_cheki_dialog_reprint)
                }
            }

        }
    }

    /**
     * prepare is synchronous and blocks the calling thread until the file is ready; onStarted runs
     * only after start succeeds, so a failed start leaves the button label unchanged.
     */
    private fun playAudio(path: String, onStarted: () -> Unit) {
        try {
            // setDataSource is valid only in the idle state, which the reset calls restore; a
            // player that already holds a source throws here and ends up in the catch.
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            mediaPlayer.start()
            onStarted() // Call the callback when the audio starts
        } catch (e: Exception) {
            // The player goes back to idle, so the next play can set a source again.
            mediaPlayer.reset()
            Toast.makeText(this.context, "Audio file not available", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    /**
     * Both files are fixed from the item at entry, while the server callbacks below read
     * soundItems[selectedPosition] again when they run.
     */
    private fun deleteSound(progressDialog: Dialog, bearerKey: String?) {
        val imageFile = File(soundItems[selectedPosition].filePath)
        val audioFile = File(soundItems[selectedPosition].audioPath)
        // Items whose upload statuses are both 0 are removed without a server call, so neither
        // a token nor a network connection is needed. This check comes before the offline check
        // for that reason.
        if (selectedPosition != -1 && soundItems[selectedPosition].imageUploadStatus != null && soundItems[selectedPosition].imageUploadStatus == 0 && soundItems[selectedPosition].audioUploadStatus != null && soundItems[selectedPosition].audioUploadStatus == 0) {
            // finishDeletion shows the completion alert and reloads; the success event is tracked
            // after it.
            finishDeletion(soundItems[selectedPosition].name, progressDialog, imageFile, audioFile)
            AnalyticsEvents.trackDelete("success", 0)
            return
        } else if (!AppUtils.instance.isNetworkAvailable(context!!)) {
            progressDialog.dismiss()
            AnalyticsEvents.trackDelete("failure_nw_offline", 1013)
            showNoInternetError()
            return
        }

        // When neither status is 0 (null counts as not 0), the server is asked first and the local
        // copy is removed only if the request succeeds.
        if (selectedPosition != -1 && (soundItems[selectedPosition].imageUploadStatus == null || soundItems[selectedPosition].imageUploadStatus != 0) && (soundItems[selectedPosition].audioUploadStatus == null || soundItems[selectedPosition].audioUploadStatus != 0)) {
            WeldevikServerClient.instance.fetchDownloadStatus(
                soundItems[this.selectedPosition].name!!,
                bearerKey!!,
                object : ApiCallback {
                    override fun onResult(status: ResultCode, errorCode: Int?, data: String) {
                        // NO_DATA_FOUND_IN_SERVER_ERROR also counts as success, so an item the
                        // server no longer has is still removed locally.
                        if (status == ResultCode.OK || status == ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR) {
                            AnalyticsEvents.trackDelete("success", 0)
                            WeldevikApplication.dbContext.deleteImage(soundItems[selectedPosition].name)
                            if (imageFile.exists()) {
                                imageFile.delete()
                            }
                            if (audioFile.exists()) {
                                audioFile.delete()
                            }
                            progressDialog.dismiss()
                            DialogFactory.createAlertDialog(activity!!, getString(R.string.deletion_completed), null).show()
                            // Reloading last drops the deleted row from soundItems and the grid.
                            refreshList()
                        } else {
                            progressDialog.dismiss()
                            // A null errorCode is shown and tracked as 0, so the alert ends in
                            // "(0)".
                            showDeleteError(status, errorCode?:0)
                            AnalyticsEvents.trackDelete("failure_other", errorCode?:0)
                        }
                    }
                }
            )

            return
        }

        // Reached only when exactly one of the upload statuses is 0. This branch takes a non-zero
        // imageUploadStatus, so audioUploadStatus is 0 here.
        if (!(soundItems[selectedPosition].imageUploadStatus != null && soundItems[selectedPosition].imageUploadStatus == 0)) {
            // Same request and result handling as the branch above; only the status test before it
            // differs.
            WeldevikServerClient.instance.fetchDownloadStatus(
                soundItems[this.selectedPosition].name!!,
                bearerKey!!,
                object : ApiCallback {
                    override fun onResult(status: ResultCode, errorCode: Int?, data: String) {
                        if (status == ResultCode.OK || status == ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR) {
                            AnalyticsEvents.trackDelete("success", 0)
                            WeldevikApplication.dbContext.deleteImage(soundItems[selectedPosition].name)
                            if (imageFile.exists()) {
                                imageFile.delete()
                            }
                            if (audioFile.exists()) {
                                audioFile.delete()
                            }
                            progressDialog.dismiss()
                            DialogFactory.createAlertDialog(activity!!, getString(R.string.deletion_completed), null).show()
                            refreshList()
                        } else {
                            progressDialog.dismiss()
                            showDeleteError(status, errorCode?:0)
                            AnalyticsEvents.trackDelete("failure_other", errorCode?:0)
                        }
                    }
                }
            )

            return
        }

        // Reached only with imageUploadStatus 0 and audioUploadStatus not 0, because the both-zero and
        // non-zero-imageUploadStatus cases returned above.
        if (soundItems[selectedPosition].audioUploadStatus == null || soundItems[selectedPosition].audioUploadStatus != 0) {
            // On success this path calls finishDeletion if the image file exists. Otherwise it
            // sends one more fetchDownloadStatus request for the same name, depending on the
            // statuses read when the callback runs, and deletes the row and files only if that
            // request succeeds.
            WeldevikServerClient.instance.fetchDownloadStatus(
                soundItems[this.selectedPosition].name!!,
                bearerKey!!,
                object : ApiCallback {
                    override fun onResult(status: ResultCode, errorCode: Int?, data: String) {
                        if (status == ResultCode.OK || status == ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR) {
                            AnalyticsEvents.trackDelete("success", 0)
                            WeldevikApplication.dbContext.deleteImage(soundItems[selectedPosition].name)
                            if (imageFile.exists()) {
                                finishDeletion(soundItems[selectedPosition].name, progressDialog, imageFile, audioFile)
                            } else if (soundItems[selectedPosition].imageUploadStatus != 0) {
                                WeldevikServerClient.instance.fetchDownloadStatus(
                                    soundItems[selectedPosition].name!!,
                                    bearerKey!!,
                                    object : ApiCallback {
                                        override fun onResult(status: ResultCode, errorCode: Int?, data: String) {
                                            if (status == ResultCode.OK || status == ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR) {
                                                AnalyticsEvents.trackDelete("success", 0)
                                                WeldevikApplication.dbContext.deleteImage(soundItems[selectedPosition].name)
                                                if (imageFile.exists()) {
                                                    imageFile.delete()
                                                }
                                                if (audioFile.exists()) {
                                                    audioFile.delete()
                                                }
                                                progressDialog.dismiss()
                                                DialogFactory.createAlertDialog(activity!!, getString(R.string.deletion_completed), null).show()
                                                refreshList()
                                            } else {
                                                AnalyticsEvents.trackDelete("failure_other", errorCode?:0)
                                                progressDialog.dismiss()
                                                showDeleteError(status, errorCode?:0)
                                            }
                                        }
                                    }
                                )
                            } else if (soundItems[selectedPosition].audioUploadStatus != 0) {
                                WeldevikServerClient.instance.fetchDownloadStatus(
                                    soundItems[selectedPosition].name!!,
                                    bearerKey!!,
                                    object : ApiCallback {
                                        override fun onResult(status: ResultCode, errorCode: Int?, data: String) {
                                            if (status == ResultCode.OK || status == ResultCode.NO_DATA_FOUND_IN_SERVER_ERROR) {
                                                AnalyticsEvents.trackDelete("success", 0)
                                                WeldevikApplication.dbContext.deleteImage(soundItems[selectedPosition].name)
                                                if (imageFile.exists()) {
                                                    imageFile.delete()
                                                }
                                                if (audioFile.exists()) {
                                                    audioFile.delete()
                                                }
                                                progressDialog.dismiss()
                                                DialogFactory.createAlertDialog(activity!!, getString(R.string.deletion_completed), null).show()
                                                refreshList()
                                            } else {
                                                AnalyticsEvents.trackDelete("failure_other", errorCode?:0)
                                                progressDialog.dismiss()
                                                showDeleteError(status, errorCode?:0)
                                            }
                                        }
                                    }
                                )
                            }
                        } else {
                            // In this branch a failure is reported and tracked only when errorCode
                            // is non-null; with a null code, the progress dialog just closes.
                            progressDialog.dismiss()
                            if (errorCode != null) {
                                AnalyticsEvents.trackDelete(
                                    "failure_other",
                                    errorCode
                                )
                                showDeleteError(status, errorCode)
                            }
                        }

                    }
                }
            )
        }
    }

    /**
     * COMMUNICATION_ERROR while offline becomes the no-internet alert; any other result shows the
     * server error with the code in parentheses, so the UNAUTHORIZED path from deleteSelected
     * shows "(-1)".
     */
    private fun showDeleteError(resultCode: ResultCode, errorCode: Int) {
        // Handle unexpected errors
        if (resultCode == ResultCode.COMMUNICATION_ERROR && !AppUtils.instance.isNetworkAvailable(context!!)) {
            showNoInternetError()
        } else {
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_failed))
                .setMessage(getString(R.string.delete_server_error) + " (" + errorCode + ")")
                .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                }
                .show()
        }
    }

    /**
     * Removes an item with no server call: the database row by name, then any files that exist,
     * then the completion alert and a reload. It tracks no analytics itself, so callers that need
     * an event track it.
     */
    private fun finishDeletion(fileName: String?, progressDialog: Dialog, imageFile: File, audioFile: File) {
        WeldevikApplication.dbContext.deleteImage(fileName)
        if (imageFile.exists()) {
            imageFile.delete()
        }
        if (audioFile.exists()) {
            audioFile.delete()
        }
        progressDialog.dismiss()
        DialogFactory.createAlertDialog(activity!!, getString(R.string.deletion_completed), null).show()
        // selectedPosition keeps its old value after the reload; it is set again on the next tap.
        refreshList()
    }

    /**
     * Opens the preview for an item whose upload is pending and stores it in
     * fragment.currentDialog, so onDetach can dismiss it.
     */
    private class RetryClickListener(
        private val dialog: Dialog,
        private val context: Context,
        private val fragment: SoundChekiFragment,
        private val selectedPosition: Int
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()

            fragment.currentDialog = DialogFactory.createSoundChekiDialog(
                context, fragment.soundItems[selectedPosition].filePath,
                fragment.soundItems[selectedPosition].password,
                fragment.soundItems[selectedPosition].downloadStatus,
                fragment.soundItems[selectedPosition].downloadType,
                fragment.soundItems[selectedPosition].soundChekiExpiryDate,
                false,
                fragment.soundItems[selectedPosition].createdAt,
                fragment
            )

            if (fragment.currentDialog != null) {
                fragment.currentDialog!!.show()
            }
        }
    }

    /**
     * Hands the item's name to the host; the as-cast throws if listener is null or does not
     * implement SoundCheckiFragmentListener.
     */
    private class ReprintClickListener(
        private val dialog: Dialog,
        private val fragment: SoundChekiFragment,
        private val selectedPosition: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()

            (fragment.listener as SoundChekiFragment.SoundCheckiFragmentListener).onSoundSelected(fragment.soundItems[selectedPosition].name)
        }
    }

    private class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            AnalyticsEvents.trackDelete("cancel", -1)
        }
    }

    companion object {
        /**
         * Plain constructor with no arguments bundle; the fragment loads its state in onCreate and
         * onCreateView.
         */
        fun newInstance(): SoundChekiFragment {
            return SoundChekiFragment()
        }
    }
}
