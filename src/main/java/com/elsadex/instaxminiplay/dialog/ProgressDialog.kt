package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elsadex.instaxminiLiPlay.R

/**
 * Wraps an AlertDialog built from dialog_progress; its views are looked up once, in init.
 */
class ProgressDialog(private val context: Context ) {


    val progressText:TextView
    val messageView: TextView
    val progressBar:ProgressBar
    private var listener: ( () ->Unit )? = null
    private val dialog:AlertDialog
    init {
        val layoutInflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val alertLayout: View = layoutInflater.inflate(R.layout.dialog_progress, null)

        val alert = AlertDialog.Builder(context )
        messageView = alertLayout.findViewById(R.id.txtMessage)
        progressText = alertLayout.findViewById(R.id.txtProgress)
        progressBar = alertLayout.findViewById(R.id.progressBar)
        alert.setTitle(R.string.app_name)
        alert.setView(alertLayout)
        // Back presses and outside taps do not close it; only dismiss() does.
        alert.setCancelable(false)
        dialog = alert.create()

    }

    fun isShowing():Boolean{
        return dialog.isShowing
    }

    fun show(){
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }
    /**
     * No clamping happens here; the text is the raw value with a spaced percent sign, e.g. 42
     * shows "42 %".
     */
    fun setProgress(progress:Int){
        progressBar.progress  = progress
        progressText.text = "$progress %"

    }
    fun setMessage(message:String){
        messageView.text = message
    }

    /**
     * The listener is read at click time, so a later call replaces it; the button binding happens
     * only on a show() after this call, which then shows an OK button.
     */
    fun setListener(listner: () -> Unit) {
        listener = listner
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_ok), null as DialogInterface.OnClickListener?)
        // The positive button gets its own click handler once the dialog is shown
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface) {
                (di as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { listener?.let { it() } }
            }
        })
    }




}
