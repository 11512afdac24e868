/*
 * Holds at most one shared picture Uri and mirrors it into three views. setImageUri stores the Uri
 * and redraws, and onCreateView redraws as well, so a Uri given before the view exists still
 * appears once the layout is inflated. The print button hands the Uri's path to a PrintController
 * in rich mode when WeldevikApplication reports a connected device. releaseViews drops only the
 * view references, so the picture survives a rebuilt view.
 */
package com.elsadex.instaxminiplay.ui.smartprint

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ui.BaseDialogFragment
import com.elsadex.instaxminiplay.util.PrintController

/**
 * The smart print tab: shows the picture shared to the app and prints it on the connected device.
 */
class SmartPrintFragment : BaseDialogFragment() {

    // The copy of the shared picture; kept until the view exists to show it.
    private var imageUri: Uri? = null
    /**
     * These three fields are null before onCreateView and after releaseViews. Every use goes
     * through ?., so calling setImageUri in either state only stores the Uri.
     */
    private var imageView: ImageView? = null
    private var guidanceView: TextView? = null
    private var printButton: Button? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs on every attach. The listener, when set, shows the smart print title and subtitle.
        listener?.showAlert(getString(R.string.menu_smart_print), getString(R.string.smart_print_subTitle))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_smart_print, container, false)
        imageView = view.findViewById(R.id.imgSmartPrint)
        guidanceView = view.findViewById(R.id.txtSmartPrintGuidance)
        printButton = view.findViewById(R.id.btnSmartPrint)
        // Each tap reads imageUri at that moment, so a picture shared after the view was built is
        // the one printed.
        printButton?.setOnClickListener { printImage() }
        // Shows a Uri stored by setImageUri before this view existed. If none was stored, the
        // guidance text shows instead.
        showImage()
        return view
    }

    fun setImageUri(uri: Uri) {
        imageUri = uri
        showImage()
    }

    // Without a picture only the guidance shows and print stays disabled.
    private fun showImage() {
        val uri = imageUri
        // Cleared first: every share is copied to the same file, and the same Uri would not reload.
        imageView?.setImageURI(null)
        imageView?.setImageURI(uri)
        guidanceView?.visibility = if (uri == null) View.VISIBLE else View.GONE
        printButton?.isEnabled = uri != null
    }

    // Only a connected device gets the print; otherwise the not-connected dialog is shown.
    private fun printImage() {
        // The Uri's path is used as a file path for the picture. With no picture set, the tap does
        // nothing.
        val path = imageUri?.path ?: return
        val activity = activity ?: return
        if (WeldevikApplication.isDeviceConnected) {
            // No dialog is passed, so a successful print closes nothing here. The result is only
            // logged.
            PrintController(activity, path, null, { isSuccess ->
                Log.i("print", "Smart print completed : isSuccess = $isSuccess")
            }).sendPrintImage(true)
        } else {
            showNotConnectedDialog(null)
        }
    }

    /**
     * imageUri is left in place, so the next onCreateView shows the same picture again.
     */
    override fun releaseViews() {
        imageView = null
        guidanceView = null
        printButton = null
    }

    companion object {
        fun newInstance() = SmartPrintFragment()
    }
}
