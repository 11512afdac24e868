/*
 * Base fragment for screens that report printer and connection results to the user through
 * AlertDialogs. On attach the host context must implement BaseFragmentListener; it is kept in
 * listener until detach and receives disconnection callbacks. showStatusError turns a ResultCode
 * and optional StatusCode into a crash-report entry plus either an update prompt or an error
 * dialog, and on a lost connection it clears the application's connection state and closes the
 * dialog after a delay. Every dialog builder reads context with !!, so these helpers need the
 * fragment to be attached.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.bluetooth.connection.ResultCode
import app.device.counters.PrinterStatus
import camera.protocol.StatusCode
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import com.elsadex.instaxminiplay.util.WeldevikErrorMessages
import logging.Logger
import java.util.Timer
import java.util.TimerTask

abstract class BaseDialogFragment : Fragment() {
    
    // Fragments that keep view references free them here; the others need nothing.
    open fun releaseViews() {}
    /**
     * The getter is renamed because its default JVM name, getListener, would clash with the
     * explicit getListener() further down.
     */
    @get:JvmName("hostListener")
    protected var listener: BaseFragmentListener? = null

    /**
     * Implemented by the hosting activity; onAttach rejects any other host.
     */
    interface BaseFragmentListener {
        fun onDeviceInfo(deviceInfo: PrinterStatus?)

        fun showAlert(title: String, message: String)

        fun runWithConnection(requireConnection: Boolean, completion: () -> Unit)

        fun onDeviceDisconnected()
    }

    /**
     * Every result except OK and CANCELLED is sent to CrashReporter before any dialog is shown.
     * For example, WELDEVIK_ERROR with a null statusCode logs code 0 with the text "null".
     */
    protected fun showStatusError(status: ResultCode, statusCode: StatusCode?) {
        // no error or cancellation do nothing
        if (status == ResultCode.OK || status == ResultCode.CANCELLED) return
        // For WELDEVIK_ERROR the printer's status code is logged, not the result code.
        if (status == ResultCode.WELDEVIK_ERROR) {
            // "now printing" errors are not reported
            if (statusCode != StatusCode.NOW_PRINTING_ERROR) {
                CrashReporter.logNsError(statusCode?.code ?: 0, statusCode.toString())
            }
        } else {
            CrashReporter.logNsError (status.code, status.toString ())
        }
        // An update-required result gets its own dialog and returns early, so it never reaches the
        // generic error dialog or the connection reset.
        if (status == ResultCode.APP_UPDATE_REQUIRED) {
            Logger.instance.error("App update required compare with client device information and device information $status")
            buildDialogFromContext {
                setTitle(getString(R.string.app_update_notice))
                val message = getString(R.string.new_upadate_message)
                val nameApp = getString(R.string.app_name)
               // Every double-quote character in the message text is replaced by the app name.
               setMessage(message.replace("\"", nameApp))

                updateButton {}
            }.show()
            return
        }
        Logger.instance.error("Connection error $status")
        val dialog = buildDialog {
            setTitle(R.string.app_name)
            setMessage(WeldevikErrorMessages.getErrorMessage(context, status, statusCode))
            positiveButton {}
        }
        dialog.show()
        // The connection state in WeldevikApplication is cleared only for this result code; other
        // errors leave it as it was.
        if (status == ResultCode.CONNECTION_LOSE) {
            Logger.instance.error("Connection error $status")
            WeldevikApplication.isDeviceConnected = false
            WeldevikApplication.connectedDevice = null
            // After a lost connection, the connected flag and device are reset and the error dialog
            // closes by itself after 5000 ms.
            Timer().schedule(DialogTimeoutTask(dialog), 5000L)
        }
    }


    /**
     * The Timer calls run on its own background thread, not on the main thread.
     */
    class DialogTimeoutTask(private val dialog: AlertDialog) : TimerTask (){
        override fun run() {
            dialog.dismiss()
        }
    }

    /**
     * The connect button calls onDeviceDisconnected at once, while the passed dialog, if any, is
     * dismissed 500 ms later on the looper of the thread that was current when the button was
     * tapped.
     */
    protected fun showNotConnectedDialog(dialog: Dialog?) {
        Logger.instance.error("Device Not Connected")
        buildDialog {
            setTitle(R.string.communication_error)
            setMessage(getString(R.string.not_connected_to_the_sound_cheki_device))
            settingsButton {
                Handler().postDelayed({
                    dialog?.dismiss()
                }, 500)
                listener?.onDeviceDisconnected()
            }
            negativeButton {}
        }.show()
    }

    protected fun getListener(): BaseFragmentListener? = listener

    /**
     * A host that does not implement BaseFragmentListener makes attachment fail with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement BaseFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance is kept across configuration changes; onAttach sets listener again for the
        // new host.
        retainInstance = true
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }


    /**
     * Positive button whose label defaults to the connect string; the callback gets only the
     * button id.
     */
    private fun AlertDialog.Builder.settingsButton(text: String = getString(R.string.connect_), listener: (Int) -> Unit = {}) {
        this.setPositiveButton(text) { dialog, id -> listener(id) }
    }

    private fun buildDialogFromContext(block: AlertDialog.Builder.() -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context!!)
        builder.block()
        return builder.create()
    }

    private fun AlertDialog.Builder.updateButton(text: String = getString(R.string.update_button).replace("\"", getString(R.string.app_name)), listener: (Int) -> Unit = {}) {
        this.setPositiveButton(text) { dialog, id ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.context.packageName)))
        }
    }

    private fun AlertDialog.Builder.positiveButton(text: String = getString(R.string.dialog_ok), listener: (Int) -> Unit = {}) {
        this.setPositiveButton(text) { _, id -> listener(id) }
    }

     /**
      * The dialog cannot be cancelled, so it stays on screen until the timer dismisses it and then
      * calls completion on the Timer thread.
      */
     protected fun showBlockingDialog(completion: () -> Unit) {
        val dialog = buildDialog {
            setMessage(WeldevikErrorMessages.getErrorMessage(this.context, ResultCode.WELDEVIK_ERROR, StatusCode.NOW_PRINTING_ERROR))
        }
        dialog.setCancelable(false)
        dialog.show()
        // The wait grows by one second per retry, for example retryCount 2 gives 2 * 1000 + 3000 =
        // 5000 ms.
        val delay = WeldevikApplication.retryCount * 1000 + 3000L
        Timer().schedule(object : TimerTask() {
            override fun run() {
                // Dismiss the dialog when the time arrives
                dialog.dismiss()
                completion()
            }
        }, delay)
    }

    protected fun showMessage(message: String) {
        buildDialog {
            setTitle(R.string.app_name)
            setMessage(message)
            positiveButton {}
        }.show()
    }

    /**
     * Builds the dialog without showing it, so callers can keep a reference to it for later
     * dismissal.
     */
    private fun buildDialog(block: AlertDialog.Builder.() -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context!!)
        builder.block()
        return builder.create()
    }

    private fun AlertDialog.Builder.negativeButton(text: String = getString(R.string.dialog_cancel), listener: (Int) -> Unit = {}) {
        this.setNegativeButton(text) { _, id ->
            listener(id)
        }
    }

    /**
     * The button opens this app's details page in system settings; the result comes back to the
     * fragment under requestCode.
     */
    fun showPermissionDialog(context: Context, requestCode: Int) {
        var dialogShown = false
        val builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.guidance_permission))
                .setPositiveButton(R.string.settings_naviagtion) { dialog, _ ->
                    dialogShown = false
                    dialog.dismiss()
                    val i = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", activity?.packageName, null)
                    }
                    startActivityForResult(i, requestCode)
                }

        if (!dialogShown) {
            builder.show()
            dialogShown = true
        }
    }

    /**
     * Runs after the view is destroyed, so subclasses free their view references here while the
     * retained instance lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }
}
