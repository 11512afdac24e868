/*
 * Builds the app's dialogs and alerts on top of the Android Dialog and AlertDialog classes. Each
 * create method inflates a layout into a themed Dialog, fills in its text, images and views, wires
 * its buttons, and returns it without showing it, so the caller decides when to show it. The show
 * methods build an AlertDialog and display it at once. Button behaviour comes either from lambdas
 * or from listener classes that receive the dialog and the caller's callback. Five of the settings
 * dialogs reuse one enable/disable layout with a radio group, and the backup and restore dialogs
 * share text watchers that switch their start button on and off. The only shared state is
 * openDialogs: registerDialog adds a dialog, that dialog's dismiss listener removes it, and
 * dismissOpenDialogs closes whatever is still listed.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.BackupEvent
import com.elsadex.instaxminiplay.analytics4.OperationOutcome
import com.elsadex.instaxminiplay.components.CardPreview
import com.elsadex.instaxminiplay.components.CustomFrameView
import com.elsadex.instaxminiplay.components.FilmView
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.Region

/**
 * A singleton with no per-dialog fields apart from openDialogs. Every method builds views, so it
 * has to be called on the UI thread. The Context passed in supplies the theme, the resources and,
 * where a button finishes, the Activity.
 */
object DialogFactory {

    /**
     * Holds the dialogs passed to registerDialog until they are dismissed. Within this object only
     * the print gallery preview registers itself. Other code in the module can reach the list
     * because it is internal.
     */
    internal val openDialogs = mutableListOf<Dialog>()

    fun showToast(context: Context, string: String) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }

    /**
     * The start button gets no click listener here, so the caller must attach the backup action;
     * the watchers only enable and disable it. Both fields are typed as email addresses, and the
     * "backup" mode makes the watchers require a valid address typed the same in both.
     */
    fun createBackupDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_data_backup_restore)
        val editTextEmail: EditText =  custom_dialog.findViewById(R.id.editTextEmail)
        val editTextConfirmEmail: EditText =  custom_dialog.findViewById(R.id.editTextConfirmEmail)
        editTextConfirmEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        // setImportantForAutofill exists only from API 26. The version check keeps older devices
        // from calling a method they do not have, and on newer ones it keeps autofill from filling
        // the fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editTextConfirmEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
        }
        editTextEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editTextEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
        }
        val start_btn: Button =  custom_dialog.findViewById(R.id.btnStartOff)
        attachPasswordWatchers(
            emailInput = editTextEmail,
            confirmInput = editTextConfirmEmail,
            startButton = start_btn,
            mode = "backup"
        )
        val  btnCancel = custom_dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            custom_dialog.dismiss()
        }
        return custom_dialog

    }

    /**
     * Uses the same layout as the backup dialog, but the second field is a visible-password input
     * and the mode is "restore". Under that mode the start button turns on for a valid email or
     * for a four-character pair. Any exception during setup is printed, and the dialog is still
     * returned, possibly without its listeners.
     */
    fun createRestoreDialog(context: Context): Dialog {
        val  custom_dialog = Dialog(context, R.style.AppTheme_Dialog)

        try {
            custom_dialog.setContentView(R.layout.dialog_data_backup_restore)
            val editTextEmail: EditText =  custom_dialog.findViewById(R.id.editTextEmail)
            val editTextConfirmEmail: EditText =  custom_dialog.findViewById(R.id.editTextConfirmEmail)
            editTextConfirmEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                editTextConfirmEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
            }
            editTextEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                editTextEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
            }
            val start_btn: Button =  custom_dialog.findViewById(R.id.btnStartOff)
            attachPasswordWatchers(
                emailInput = editTextEmail,
                confirmInput = editTextConfirmEmail,
                startButton = start_btn,
                mode = "restore"
            )
            val  btnCancel = custom_dialog.findViewById<Button>(R.id.btnCancel)
            btnCancel.setOnClickListener {
                custom_dialog.dismiss()
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
        return custom_dialog
    }

    /**
     * A plain dialog whose Cancel button only dismisses it. Any other buttons in the layout are
     * left to the caller.
     */
    fun createDataTransferDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_data_transfer)
        val  btnCancel = custom_dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            custom_dialog.dismiss()
        }
        return custom_dialog
    }

    /**
     * Shows the bundled OSS.html asset in a WebView. Touches first pass through
     * MoveTouchFilter.MOVE_FILTER. Wide viewport, overview mode and zoom controls are all turned
     * off, so the page is laid out at the view's own width and cannot be zoomed.
     */
    fun createLicenceDialog(context: Context): Dialog {
        val  custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_licence)
        val wv: WebView = custom_dialog.findViewById(R.id.webView)
        wv.setOnTouchListener(MoveTouchFilter.MOVE_FILTER)
        val webSettings: WebSettings = wv.getSettings()
        webSettings.setUseWideViewPort(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setLoadWithOverviewMode(false)
        wv.loadUrl("file:///android_asset/OSS.html")
        wv.visibility = View.VISIBLE
        // Close on close button
        val  btnCancel = custom_dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            custom_dialog.dismiss()
        }
        return custom_dialog
    }

    /**
     * Fills the title and body from string resources. ScrollingMovementMethod lets the body
     * TextView scroll its own long text without an enclosing ScrollView.
     */
    fun createTermsOfUseDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_terms_of_use)
        (custom_dialog.findViewById<View>(R.id.txtDialogTitle) as TextView).setText(
            context.getString(
                R.string.termsHeader
            )
        )
        (custom_dialog.findViewById<View>(R.id.txtTermsOfUse) as TextView).setText(
            context.getString(
                R.string.terms_of_use
            )
        )
        (custom_dialog.findViewById<View>(R.id.txtTermsOfUse) as TextView).setMovementMethod(
            ScrollingMovementMethod()
        )
        val  btnCancel = custom_dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            custom_dialog.dismiss()
        }
        return custom_dialog
    }

    /**
     * Not cancelable, so neither the back key nor an outside tap closes the spinner; the caller
     * must dismiss it when its work ends.
     */
    fun createProgressDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        custom_dialog.setContentView(R.layout.image_progress)
        custom_dialog!!.setCancelable(false)
        return custom_dialog
    }

    /**
     * Same progress style and cancel rule as createProgressDialog, with a different layout.
     */
    fun createSoundChekiProgressDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        custom_dialog.setContentView(R.layout.sound_checki_image_progress)
        custom_dialog.setCancelable(false)
        return custom_dialog
    }

    /**
     * Uses the progress style but stays cancelable and wires no buttons, so the user can close it
     * with back or an outside tap.
     */
    fun createDownloadCompleteDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        custom_dialog.setContentView(R.layout.layout_download_complete)
        return custom_dialog
    }

    /**
     * Not cancelable and no buttons are wired here. Whatever closes it must be attached by the
     * caller.
     */
    fun createSoundChekiGuidelineDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_sound_cheki_settings_guidline)
        dialog!!.setCancelable(false)
        return dialog
    }

    /**
     * Keeps the screen on while the dialog's window is attached, so the device does not sleep
     * during a download. If the dialog has no window, this throws NullPointerException instead of
     * going on without the flag.
     */
    fun createDownloadDataDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        custom_dialog.setContentView(R.layout.layout_download_data)
        custom_dialog!!.setCancelable(false)
        custom_dialog.window?.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        ) ?: throw NullPointerException()
        return custom_dialog
    }

    /**
     * Returns the shared enable/disable layout with no listeners, and links in the description
     * made tappable through LinkMovementMethod. The caller sets the texts and wires the buttons.
     */
    fun createEnableOrDisableDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_enable_or_disable)
        val descView = dialog.findViewById<TextView>(ViewIdResources.txtDesc)
        descView.setMovementMethod(LinkMovementMethod.getInstance())
        return dialog
    }

    /**
     * Shows at once. The code "(1013)" is appended verbatim to the message, and OK has an empty
     * listener, so it only closes the alert.
     */
    fun showNoInternetAlert(context: Context) {
        AlertDialog.Builder(context).apply {
            setTitle(context.getString(R.string.app_name))
            setMessage(context.getString(R.string.no_internet) + "(1013)")
            setPositiveButton(R.string.dialog_ok) { _, _ ->
            }
        }.show()
    }

    /**
     * Turns the shared enable/disable layout into a two-button allow/deny prompt: it sets the
     * title, description and button labels and hides the radio group. No click listeners are
     * attached, so the caller decides what Allow and Do not allow do.
     */
    fun createAllowDownloadDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_enable_or_disable)
        val descView = dialog.findViewById<TextView>(ViewIdResources.txtDesc)
        descView.setMovementMethod(LinkMovementMethod.getInstance())

        val txtTitle = dialog.findViewById<TextView>(ViewIdResources.txtTitle)
        txtTitle.setText(context.getString(R.string.v2_soundcheki_allow_download_title))
        descView.setText(context.getString(R.string.v2_soundcheki_allow_download_desc))
        val btnCancel = dialog.findViewById<View>(R.id.btnCancel) as Button
        btnCancel.setText(context.getString(R.string.do_not_allow))
        val btnAllow = dialog.findViewById<View>(R.id.btnOk) as Button
        btnAllow.setText(context.getString(R.string.allow))
        val radioGroup = dialog.findViewById<RadioGroup>(ViewIdResources.optionsRadioGroup)
        radioGroup.setVisibility(View.GONE)
        return dialog
    }

    fun createDownloadEnableAlertDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_download_enable_alert)
        return dialog
    }

    /**
     * Delegates to showConfiguredAlert with the builder lambda from FormatNotSupportedBuilder, so
     * it gets that method's title, OK button and non-cancelable defaults.
     */
    fun showDefaultAlert(context: Context) {
        showConfiguredAlert(context, FormatNotSupportedBuilder(context))
    }

    /**
     * OK saves the checked radio button as a boolean preference and Cancel discards the choice.
     * The radio group is preselected from the current preference before the dialog is returned.
     */
    fun createCameraLogSettingsDialog(context: Context, preferences: AppPreferences): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_enable_or_disable)
        val txtTitle = dialog.findViewById<TextView>(ViewIdResources.txtTitle)
        txtTitle.setText("Camera Log Setting")

        val txtDesc = dialog.findViewById<TextView>(ViewIdResources.txtDesc)
        txtDesc.setText("Select camera log requesting type")

        val btnRadio1 = dialog.findViewById<RadioButton>(ViewIdResources.onRadio)
        btnRadio1.setText("Every time after connect")

        val btnOFF = dialog.findViewById<RadioButton>(ViewIdResources.offRadio)
        btnOFF.setText("Every day after connect")

        val cancel_btn: Button = dialog.findViewById(R.id.btnCancel)
        cancel_btn!!.setOnClickListener {
            dialog.dismiss()
        }

        val start_btn: Button = dialog.findViewById(R.id.btnOk)
        start_btn!!.setOnClickListener {
            val radioGroup = dialog.findViewById(ViewIdResources.optionsRadioGroup) as RadioGroup
            val btnRadio1 = radioGroup.findViewById(ViewIdResources.onRadio) as RadioButton
            val radioId = radioGroup.checkedRadioButtonId
            // The check compares the checked button with onRadio, so only onRadio stores true; any
            // other checked button stores false.
            val radioB = radioGroup.findViewById(radioId) as RadioButton
            if (radioB == btnRadio1){
                preferences.setShouldGetCameraLogOnEveryTime(true)
            }else{
                preferences.setShouldGetCameraLogOnEveryTime(false)
            }
            dialog.dismiss()
        }

        // Preselecting one button here means a radio is checked when the user first reaches OK.
        if (preferences.shouldGetCameraLogOnEveryTime()) {
            val radioGroup = dialog.findViewById(ViewIdResources.optionsRadioGroup) as RadioGroup
            val radioB = radioGroup.findViewById(ViewIdResources.onRadio) as RadioButton
            radioB.setChecked(true)
        } else {
            val radioGroup = dialog.findViewById(ViewIdResources.optionsRadioGroup) as RadioGroup
            val radioB = radioGroup.findViewById(ViewIdResources.offRadio) as RadioButton
            radioB.setChecked(true)
        }
        return dialog
    }

    /**
     * OK is handled by ConfirmRadioSettingOnClick, and the initial radio comes from the stored
     * download status.
     */
    fun createOptionsDialog(context: Context, preferences: AppPreferences): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_enable_or_disable)
        val descView = dialog.findViewById<TextView>(ViewIdResources.txtDesc)
        descView.setMovementMethod(LinkMovementMethod.getInstance())

        val cancel_btn: Button = dialog.findViewById(R.id.btnCancel)
        cancel_btn!!.setOnClickListener {
            dialog.dismiss()
        }

        val start_btn: Button = dialog.findViewById(R.id.btnOk)
        // Stores the choice and records it in analytics.
        start_btn!!.setOnClickListener(ConfirmRadioSettingOnClick(dialog, preferences))

        // Only a stored status of exactly 1 checks the "on" radio. Zero or any other value, for
        // example 2, checks "off".
        if (preferences.getSoundChekiDownloadStatus() == 1) {
            val radioGroup = dialog.findViewById(ViewIdResources.optionsRadioGroup) as RadioGroup
            val radioButton = radioGroup.findViewById(ViewIdResources.onRadio) as RadioButton
            radioButton.setChecked(true)
        } else {
            val radioGroup = dialog.findViewById(ViewIdResources.optionsRadioGroup) as RadioGroup
            val radioButton = radioGroup.findViewById(ViewIdResources.offRadio) as RadioButton
            radioButton.setChecked(true)
        }
        return dialog
    }

    /**
     * Registered in openDialogs, so dismissOpenDialogs can close it from elsewhere. Each button
     * gets its own listener class that carries the callback, the gallery entry and the context,
     * and the preview image is loaded from the entry's imagePath.
     */
    fun createPrintGalleryPreviewDialog(context: Context, printGalleryEntity: PrintGalleryDataModel, callback: ProgressCallback): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Print)
        dialog.setContentView(R.layout.dialog_print_gallery_preview)
        val btnOK = dialog.findViewById<View>(R.id.btnDelete) as Button
        // Delete hands this dialog to the callback, which asks for confirmation.
        btnOK.setOnClickListener(OpenDialogOnClick(dialog, callback, printGalleryEntity, context))

        val btnCancel = dialog.findViewById<View>(R.id.btnCancel) as ImageButton
        // Uses dismiss(), not cancel(), so the cancel listener below does not fire and the callback
        // is told only once.
        btnCancel.setOnClickListener(CloseAndCompleteOnClick(dialog, callback, printGalleryEntity, context))

        val btnSave = dialog.findViewById<View>(R.id.btnSave) as Button
        btnSave.setOnClickListener(SubmitTextOnClick(callback, printGalleryEntity, context))

        val btnPrint = dialog.findViewById<View>(R.id.btnPrint) as Button
        btnPrint.setOnClickListener(CancelProgressOnClick(callback, printGalleryEntity, context))

        val cardPreview = dialog.findViewById<View>(R.id.filmViewConstraintLayout) as CardPreview
        cardPreview.setImage(printGalleryEntity.imagePath)

        // The back key or an outside tap reports the same as the close button.
        dialog.setOnCancelListener(CompleteProgressOnCancel(callback, printGalleryEntity, context))

        val displayMetrics = context.resources.displayMetrics
        val params = cardPreview.layoutParams

        // The preview takes two thirds of the screen width: a 1080 px wide display gives (1080 /
        // 1.5).toInt() = 720 px. Only the width is changed, and reassigning layoutParams makes the
        // view apply it.
        params.width = (displayMetrics.widthPixels / 1.5).toInt()
        cardPreview.layoutParams = params

        // Registering also sets this dialog's dismiss listener, so a later setOnDismissListener by
        // the caller would replace it and the dialog would stay in openDialogs.
        registerDialog(dialog)
        return dialog
    }

    /**
     * Dismisses every listed dialog that is still showing. Each dismissal runs the listener set in
     * registerDialog.
     */
    fun dismissOpenDialogs() {
        openDialogs.forEach { dismissIfShowing(it) }
    }

    /**
     * Takes ownership of the bitmap: it cuts 19 px from the left and right and 25 px from the top
     * and bottom, then recycles the input. An 800 x 1000 bitmap becomes 762 x 950. The input must
     * be wider than 38 px and taller than 50 px, or createBitmap throws, and the caller must not
     * use it after this call.
     */
    fun createPrintPreviewDialog(context: Context, callback: RetryListener, bitmap: Bitmap): Dialog {
        val heightTrimmed = Bitmap.createBitmap(
            bitmap, 19, 25, bitmap.width - 38,
            bitmap.height - 50
        )
        bitmap.recycle()
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Print)
        dialog.setContentView(R.layout.dialog_print)
        val btnOK = dialog.findViewById<View>(R.id.btnOk) as Button
        // OK is passed to RetryOnClick with only the callback, so this click listener does not
        // dismiss the dialog.
        btnOK.setOnClickListener(RetryOnClick(callback))
        val btnCancel = dialog.findViewById<View>(R.id.btnCancel) as Button
        btnCancel.setOnClickListener(DismissAndCompleteOnClick(dialog, callback))
        val filmView = dialog.findViewById<View>(R.id.filmViewConstraintLayout) as FilmView
        filmView.bitmap = heightTrimmed
        // Back or an outside tap goes to CompleteOnCancel, and Cancel goes through
        // DismissAndCompleteOnClick.
        dialog.setOnCancelListener(CompleteOnCancel(callback))
        val displayMetrics = context.resources.displayMetrics
        val params = filmView.layoutParams

        // Store it in the params at whatever scale you want and reapply the changed LayoutParams.
        params.width = (displayMetrics.widthPixels / 1.5).toInt()
        filmView.layoutParams = params
        return dialog
    }

    /**
     * The context is nullable in the signature but is forced with !!, so a null context throws
     * NullPointerException before anything is shown. The error code is appended in parentheses:
     * 404 gives the download error text followed by "(404)".
     */
    fun showDownloadErrorAlert(context: Context?, errorCode: Int) {
        val alert = AlertDialog.Builder(context)
        alert.setTitle(context!!.getString(R.string.app_name))
        alert.setMessage(context.getString(R.string.download_error_content) + "(" + errorCode + ")")
        alert.setPositiveButton(
            R.string.dialog_ok
        ){ _, _ -> } .show()
    }

    /**
     * Glide plays imageRes as an animated GIF in the progress image. The title text may be null.
     * The dialog stays cancelable and has no buttons wired.
     */
    fun createDataTransferProgressDialog(context: Context, text: String?, imageRes: Int): Dialog {
        val customDialog = Dialog(context, R.style.AppTheme_Dialog)
        customDialog.setContentView(R.layout.dialog_data_transfer_progress)
        Glide.with(context).asGif().load(imageRes).into(
            customDialog.findViewById<ImageView>(
                R.id.progresImage
            ) ?: throw NullPointerException()
        )
        (customDialog.findViewById<View>(R.id.txtDataBackupTitle) as TextView).text = text
        return customDialog
    }

    /**
     * When the image is the recovery-error icon, the button is relabelled Back. In every case the
     * button closes the dialog and also finishes the hosting screen when the context is an
     * Activity.
     */
    fun createDataRestoreCompletedDialog(context: Context, title: String, message: String, imageId: Int): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_data_restore_completed)
        (custom_dialog.findViewById<View>(R.id.txtDataRestoreDesc) as TextView).text =
            message
        (custom_dialog.findViewById<View>(R.id.txtDataBackupTitle) as TextView).text =
            title
        Glide.with(context).load(imageId).into(
            custom_dialog.findViewById<View>(R.id.imgRestoreComplete) as ImageView
        )
        val btnCancel = custom_dialog.findViewById<View>(R.id.btnCancel) as Button
        if (imageId == R.drawable.icon_transfer_recovery_error) {
            btnCancel.text = context.getString(R.string.back_button)
        }
        btnCancel.setOnClickListener {
            // A context that is not an Activity, such as an application context, skips finish, so
            // only the dialog closes.
            custom_dialog.dismiss()
            (context as? Activity)?.finish()
        }
        return custom_dialog
    }

    /**
     * The backup-success analytics event is sent when the dialog is built, not when it is shown,
     * so building it without showing it still records a success.
     */
    fun createBackupCompletedDialog(context: Context, restorePassword: String, expDate: String): Dialog {
        AnalyticsEvents.trackBackup(BackupEvent.BACKUP, OperationOutcome.SUCCESS)

        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_data_backup_completed)
        (custom_dialog.findViewById<View>(R.id.txtRestorePassword) as TextView).text =
            restorePassword
        (custom_dialog.findViewById<View>(R.id.txtExpdate) as TextView).text =
            expDate
        val  btnCancel = custom_dialog.findViewById<Button>(R.id.btnCancel)
        // bringToFront moves the button to the end of its parent's child order, so it is drawn
        // above, and receives touches before, any sibling that overlaps it.
        btnCancel.bringToFront()
        btnCancel.setOnClickListener {
            custom_dialog.dismiss()
            (context as? Activity)?.finish()
        }
        return custom_dialog

    }

    /**
     * A plain dialog whose Cancel button only dismisses it.
     */
    fun createFrameCreationDialog(context: Context): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_create_custom_frame)
        val  btnCancel = custom_dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            custom_dialog.dismiss()
        }
        return custom_dialog
    }

    /**
     * Uses the shared enable/disable layout. isAnalyticsEnabled only chooses which radio starts
     * checked. The saved value comes from the radio state at the moment OK is pressed.
     */
    fun createAnalyticsSettingsDialog(context: Context, isAnalyticsEnabled: Boolean): Dialog {
        val  dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_enable_or_disable)

        val txtTitle = dialog.findViewById<TextView>(ViewIdResources.txtTitle)
        txtTitle.setText(context.getString(R.string.analytics_settings_title))

        val txtDesc = dialog.findViewById<TextView>(ViewIdResources.txtDesc)
        txtDesc.setText(context.getString(R.string.analytics_settings_content))

        val btnRadio1 = dialog.findViewById<RadioButton>(ViewIdResources.onRadio)
        btnRadio1.setText(context.getString(R.string.analytics_radio_btn_on))

        val btnOFF = dialog.findViewById<RadioButton>(ViewIdResources.offRadio)
        btnOFF.setText(context.getString(R.string.analytics_radio_btn_off))

        val btnCancel: Button = dialog.findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // OK stores the choice; the "on" radio enables analytics.
        val btnOk: Button = dialog.findViewById(R.id.btnOk)
        btnOk.setOnClickListener {
            // Builds a new AppPreferences from the context on each tap instead of using a stored
            // instance, and stores true only when the "on" radio is checked.
            AppPreferences(context).setAnalyticsEnabled(btnRadio1.isChecked)
            dialog.dismiss()
        }

        if (isAnalyticsEnabled) {
            val radioGroup = dialog.findViewById(ViewIdResources.optionsRadioGroup) as RadioGroup
            val radioOn = radioGroup.findViewById(ViewIdResources.onRadio) as RadioButton
            radioOn.isChecked = true
        } else {
            val radioGroup = dialog.findViewById(ViewIdResources.optionsRadioGroup) as RadioGroup
            val radioOff = radioGroup.findViewById(ViewIdResources.offRadio) as RadioButton
            radioOff.isChecked = true
        }

        return dialog
    }

    /**
     * Shows the given password. Modify reads whatever the password view holds at the moment of the
     * tap and opens the change dialog with it, passing completion through. Completion runs only
     * when the change dialog's OK is pressed.
     */
    fun createPasswordDialog(context: Context, password: String, completion: (String) -> Unit): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_password)
        (custom_dialog.findViewById<View>(R.id.textDialogpassword) as TextView).text = password
        (custom_dialog.findViewById<View>(R.id.btnmodify) as Button).setOnClickListener {
            val currentPassword = (custom_dialog.findViewById<View>(R.id.textDialogpassword) as TextView).text.toString()
            // The change dialog is shown before this one is dismissed, so there is no moment with
            // neither dialog on screen.
            createPasswordChangeDialog(context, currentPassword, completion).show()
            custom_dialog.dismiss()
        }
        (custom_dialog.findViewById<View>(R.id.btnclose) as Button).setOnClickListener {
            custom_dialog.dismiss()
        }
        return custom_dialog
    }

    /**
     * Every double quote in the Current_password text is replaced by the password wrapped in
     * quotes. With text ending in a single " and password 1234, that ending becomes "1234". OK is
     * enabled only while the input holds exactly four characters, and its state before the first
     * edit is the layout default.
     */
    private fun createPasswordChangeDialog(
        context: Context,
        newPassword: String,
        onChangePassword: (String) -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_password_change)
        val contentText = context.getString(R.string.Current_password).replace("\"", "\"$newPassword\"")
        (dialog.findViewById(R.id.textDialogContent) as TextView).text = contentText
        (dialog.findViewById(R.id.textDialogpassword) as TextView).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.length == 4) {
                    (dialog.findViewById(R.id.btnOk) as Button).isEnabled = true
                } else {
                    (dialog.findViewById(R.id.btnOk) as Button).isEnabled = false
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        (dialog.findViewById(R.id.btnOk) as Button).setOnClickListener {
            // The callback receives the typed text, not the password this dialog was opened with.
            onChangePassword((dialog.findViewById(R.id.textDialogpassword) as TextView).text.toString())
            dialog.dismiss()
        }
        (dialog.findViewById(R.id.btnCancel) as Button).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Shows a card with its password, download status and actions. downloadType chooses the status
     * block, isSoundChekiDownload can hide that block afterwards, and the image goes to
     * CardPreview. The back key, Cancel and Delete all report through the callback.
     */
    fun createSoundChekiDialog(
        context: Context,
        image: String?,
        password: String?,
        allowDownload: Int?,
        downloadType: Int?,
        expireDate: String?,
        isSoundChekiDownload: Boolean,
        creationDate : String?,
        callback: ButtonDialogCallback
    ): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_sound_cheki)
        // The cast is nullable, so every later use of txtPwd goes through ?. and a layout without
        // that view is tolerated.
        val txtPwd = dialog.findViewById<View>(R.id.txtPwd) as TextView?
        if (Region.GLOBAL.value.equals("global")) {
            txtPwd?.setVisibility(View.GONE)
        } else {
            txtPwd?.setVisibility(View.VISIBLE)
            txtPwd?.setText(
                context.getString(R.string.playPassword)
                        + ": " + password
            )
        }
        (dialog.findViewById<View>(R.id.btnReproduce) as Button).setOnClickListener(ReproduceButtonClick(callback, dialog))
        // Delete and Cancel close the dialog and then report to the callback; Reproduce leaves the
        // dialog open and hands its button to the callback.
        (dialog.findViewById<View>(R.id.btnDelete) as Button).setOnClickListener(DismissThenHideOnClick(dialog, callback))
        (dialog.findViewById<View>(R.id.btnCancel) as Button).setOnClickListener(DismissAndNotifyCancelOnClick(dialog, callback))

        val soundChekiGiftIcon = dialog.findViewById<View>(R.id.giftIcon) as ImageView
        val textView: TextView = dialog.findViewById(R.id.txtDownloadStatus)

        // Formatted before the type branch so the fallback below can replace it.
        var formatedExpireDate = AppUtils.formatDisplayDate(expireDate)

        // Type 0 shows the expiry and allow/deny text. Type 1 hides that block, shows the gift
        // icon and also hides the password. A null or other type leaves the layout's defaults.
        if (downloadType != null && downloadType == 0) {

            // The status block is made visible here because the layout may start with it hidden.
            val  constraintLayout = dialog.findViewById<ConstraintLayout>(ViewIdResources.layoutDownloadStatus)
            constraintLayout.visibility = View.VISIBLE
            soundChekiGiftIcon.setVisibility(View.INVISIBLE)
            val spanNewMsg = SpannableStringBuilder()

            // An expiry of "0" is replaced by creationDate plus 365 days; a creation date of 1
            // March gives an expiry of 1 March the next year, or 29 February in a leap year.
            if ("0" == expireDate){
                val newExpireDate = AppUtils.addDaysToDate(creationDate, 365);
                formatedExpireDate = AppUtils.formatDisplayDate(newExpireDate)
            }

            val msgDownloadExpireDate =
                context.getString(R.string.download_expiry_date) + " " + formatedExpireDate + "\n" +
                        context.getString(R.string.download_enabled)
            val msg1 = SpannableString(msgDownloadExpireDate)
            // The colour span covers the whole first message, from 0 to its length, with flags 0.
            msg1.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                0,
                msg1.length,
                0
            )
            spanNewMsg.append(msg1)

            var msg2: SpannableString
            // A null allowDownload, or any value but 1, appends the "do not allow" text in the
            // download_disabled colour. Only 1 appends "allow" in the primary colour. For example,
            // allowDownload = 0 shows "... do not allow" in the disabled colour.
            if (allowDownload == null || allowDownload != 1) {
                msg2 = SpannableString(" " + context.getString(R.string.do_not_allow))
                msg2.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.download_disabled)
                    ),
                    0,
                    msg2.length,
                    0
                )

            } else {
                msg2 = SpannableString(" " + context.getString(R.string.allow))
                msg2.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                    0,
                    msg2.length,
                    0
                )
            }
            spanNewMsg.append(msg2)
            // BufferType.SPANNABLE keeps the two colour spans on the text the view holds.
            textView.setText(spanNewMsg, TextView.BufferType.SPANNABLE)
        } else if (downloadType != null && downloadType == 1) {
            val  constraintLayout = dialog.findViewById<ConstraintLayout>(ViewIdResources.layoutDownloadStatus)
            constraintLayout.visibility = View.GONE
            soundChekiGiftIcon.setVisibility(View.VISIBLE)
            txtPwd?.setVisibility(View.GONE)
        }
        // Runs after the type branch, so it hides the status block even when type 0 has just made
        // it visible.
        if (!isSoundChekiDownload) {
            val  constraintLayout = dialog.findViewById<ConstraintLayout>(ViewIdResources.layoutDownloadStatus)
            constraintLayout.visibility = View.GONE
        }

        val cardPreview: CardPreview  = dialog.findViewById<View>(R.id.cardPreview) as CardPreview
        cardPreview.setImage(image)
        // The back key or an outside tap is reported like the Cancel button.
        dialog.setOnCancelListener(NotifyButtonCancelOnCancel(callback))
        val displayMetrics = context.resources.displayMetrics
        val params = cardPreview.layoutParams

        // Store it in the params at whatever scale you want and reapply the changed LayoutParams.
        params.width = (displayMetrics.widthPixels / 1.5).toInt()
        // Same two-thirds width rule as the other previews: a 1440 px screen gives a 960 px card.
        cardPreview.layoutParams = params
        return dialog
    }

    /**
     * Becomes non-cancelable only when a callback is passed, so the back key cannot close it
     * without onFinished running. Without a callback, back or an outside tap closes it and
     * parentDialogToDismiss stays open.
     */
    fun createAlertDialog(context: Context, message: String, parentDialogToDismiss: Dialog?, callback: Callback? = null): Dialog {
        val alertDialog = Dialog(context, R.style.AppTheme_Dialog)
        if (callback != null) {
            alertDialog.setCancelable(false)
        }
        alertDialog.setContentView(R.layout.dialog_alert)
        (alertDialog.findViewById<View>(R.id.txtContent) as TextView).text = message

        val btnOK = alertDialog.findViewById<View>(R.id.btnOk) as Button

        btnOK.setOnClickListener {
            // The order is this alert, then the optional parent dialog, then the callback. By the
            // time onFinished runs, both dialogs have been dismissed.
            alertDialog.dismiss()
            parentDialogToDismiss?.dismiss()
            callback?.onFinished()

        }
        return alertDialog
    }

    /**
     * Same layout as createAlertDialog, but always cancelable, with no parent dialog and no
     * callback.
     */
    fun createMessageDialog(context: Context, message: String): Dialog {

        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_alert)
        (dialog.findViewById<View>(R.id.txtContent) as TextView).text = message
        (dialog.findViewById<View>(R.id.btnOk) as Button).setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Returns the layout with no listeners. The caller wires every button and dismisses the
     * dialog.
     */
    fun createConfirmationAlertDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_confirmation_alert)

        return dialog
    }

    /**
     * Puts a watcher on each field that computes the same rule from both fields, so editing either
     * one re-evaluates the start button. Any exception while attaching is printed and swallowed,
     * leaving the button in its layout state.
     */
    private fun attachPasswordWatchers(
        emailInput: EditText,
        confirmInput: EditText,
        startButton: Button,
        mode: String
    ) {
        try {
            emailInput.addTextChangedListener(
                credentialTextWatcher(
                    startButton = startButton,
                    mode = mode,
                    emailInput = emailInput,
                    confirmInput = confirmInput
                )
            )
            confirmInput.addTextChangedListener(
                passwordTextWatcher(
                    startButton = startButton,
                    mode = mode,
                    emailInput = emailInput,
                    confirmInput = confirmInput
                )
            )
        } catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    private fun credentialTextWatcher(
        startButton: Button,
        mode: String,
        emailInput: EditText,
        confirmInput: EditText
    ): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            /**
             * Both field values are read from the views instead of from the editable argument, so
             * the result does not depend on which field changed.
             */
            override fun afterTextChanged(editable: Editable) {
                val emailText = emailInput.text.toString()
                val confirmText = confirmInput.text.toString()
                // Both fields must be exactly 4 characters for this to be true, and this check
                // reads emailInput, not the confirm text only. Backup asks instead for a valid
                // email typed the same in both fields.
                val passwordMatches = confirmText.length == 4 && emailInput.length() == 4
                val emailMatches = isValidEmail(emailText)
                startButton.isEnabled =
                    if (mode.equals("backup", false)) {
                        emailMatches && emailText == confirmText
                    } else {
                        emailMatches || passwordMatches
                    }
            }
        }
    }

    /**
     * The Android EMAIL_ADDRESS pattern must match the whole string, so an empty string or an
     * address with trailing text returns false.
     */
    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Applies the same enablement rule as credentialTextWatcher and is attached to the second
     * field.
     */
    private fun passwordTextWatcher(
        startButton: Button,
        mode: String,
        emailInput: EditText,
        confirmInput: EditText
    ): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val emailText = emailInput.text.toString()
                val confirmText = confirmInput.text.toString()
                val passwordMatches = confirmText.length == 4 && emailInput.length() == 4
                val emailMatches = isValidEmail(emailText)
                startButton.isEnabled =
                    if (mode.equals("backup", false)) {
                        emailMatches && emailText == confirmText
                    } else {
                        emailMatches || passwordMatches
                    }

            }
        }
    }

    /**
     * The default title, an OK button that only closes the alert and a non-cancelable setting are
     * applied first. The caller's lambda runs after them, so it can override any of them before
     * the dialog is created and shown.
     */
    fun showConfiguredAlert(context: Context, dialogBuilder: AlertDialog.Builder.() -> Unit) {
        AlertDialog.Builder(context).apply {
            setTitle(context.getString(R.string.app_name))
            setPositiveButton(context.getString(R.string.dialog_ok), null)
            setCancelable(false)
            dialogBuilder()
            create().apply {
                // setCancelable(false) on the builder already blocks outside taps, unless the
                // lambda re-enabled cancelling. This call keeps outside taps from closing the
                // alert even then.
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    /**
     * Shows a preview on a blank frame background with a register button. OK and Cancel go to
     * listener classes bound to the callback, and back or an outside tap is sent to
     * CancelDispatchOnCancel.
     */
    fun createPrintDialog(
        context: Context,
        preview: Bitmap?,
        filmNum: Int,
        number: String?,
        action: Int,
        callback: DialogCallback
    ): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_print)
        val btnOK = dialog.findViewById<Button>(R.id.btnOk)
        // OK does not close the dialog; the callback receives it and decides.
        btnOK.setOnClickListener(DialogActionOnClick(callback, action, dialog))
        val btnCancel = dialog.findViewById<View>(R.id.btnCancel) as Button
        btnCancel.setOnClickListener(ResetDialogOnClick(dialog, callback))
        btnOK.setText(R.string.dialog_register)
        var title = context.getString(R.string.set_title)
        val start = java.lang.String.valueOf(number)
        // The number goes into the format placeholder, then every "-" in the result becomes
        // filmNum. For a hypothetical template "Set %s as -" with number "A" and filmNum 3, the
        // title is "Set A as 3?". A null number prints as "null".
        title = String.format(title, start)
        title = title.replace("-", java.lang.String.valueOf(filmNum))
        (dialog.findViewById<View>(R.id.txtDialogTitle) as TextView).text = "$title?"
        val filmView = dialog.findViewById<View>(R.id.filmViewConstraintLayout) as FilmView
        // The preview may be null; it is passed to FilmView unchanged.
        filmView.bitmap = preview
        (dialog.findViewById<View>(R.id.filmViewConstraintLayout) as FilmView)
            .backgroundImage = R.drawable.icon_custom_base_blank_l
        // The back key or an outside tap reports like the Cancel button.
        dialog.setOnCancelListener(CancelDispatchOnCancel(callback))
        val displayMetrics = context.resources.displayMetrics
        val params = filmView.layoutParams

        // Store it in the params at whatever scale you want and reapply the changed LayoutParams.
        params.width = (displayMetrics.widthPixels / 1.5).toInt()
        filmView.layoutParams = params
        return dialog
    }

    /**
     * Same as createPrintDialog with the custom frame layout. The extra Delete button only
     * dismisses the dialog and does not tell the callback.
     */
    fun createCustomFrameEditDialog(
        context: Context,
        preview: Bitmap?,
        filmNum: Int,
        number: String?,
        action: Int,
        callback: DialogCallback
    ): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_custom_frame)
        val btnOK = dialog.findViewById<View>(R.id.btnOk) as Button
        // Like the print dialog, OK hands the dialog and the action to DialogActionOnClick instead
        // of closing it here.
        btnOK.setOnClickListener(DialogActionOnClick(callback, action, dialog))
        val btnCancel = dialog.findViewById<View>(R.id.btnCancel) as Button
        btnCancel.setOnClickListener(ResetDialogOnClick(dialog, callback))
        dialog.findViewById<Button>(R.id.btnDelete).setOnClickListener { dialog.dismiss() }
        btnOK.setText(R.string.dialog_register)
        var title = context.getString(R.string.set_title)
        val start = java.lang.String.valueOf(number)
        title = String.format(title, start)
        // Replacing "-" after formatting also rewrites any hyphen that came from number itself.
        title = title.replace("-", java.lang.String.valueOf(filmNum))
        (dialog.findViewById<View>(R.id.txtDialogTitle) as TextView).text = "$title?"
        val filmView = dialog.findViewById<View>(R.id.filmViewConstraintLayout) as FilmView
        filmView.bitmap = preview
        (dialog.findViewById<View>(R.id.filmViewConstraintLayout) as FilmView)
            .backgroundImage = R.drawable.icon_custom_base_blank_l
        dialog.setOnCancelListener(CancelDispatchOnCancel(callback))
        val displayMetrics = context.resources.displayMetrics
        val params = filmView.layoutParams

        // Store it in the params at whatever scale you want and reapply the changed LayoutParams.
        params.width = (displayMetrics.widthPixels / 1.5).toInt()
        filmView.layoutParams = params
        return dialog
    }

    /**
     * Shows a warning with a nullable title and a description. The single button only dismisses
     * it.
     */
    fun createCustomFrameErrorDialog(context: Context, title: String?, description: String): Dialog {
        val custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setContentView(R.layout.dialog_create_custom_frame_error)

        (custom_dialog.findViewById<View>(R.id.txtWarningTitle) as TextView).text = title
        (custom_dialog.findViewById<View>(R.id.txtWarningContent) as TextView).text = description
        (custom_dialog.findViewById<View>(R.id.btnCancel) as Button).setOnClickListener {
            custom_dialog.dismiss()
        }
        return custom_dialog
    }

    /**
     * Not cancelable, so OK, through DialogDismissClickListener with the completion, is the only
     * way to close it. When the title equals the menu_sound_cheki string, the word text inside
     * explanatory_text becomes a HowToUseLinkSpan link.
     */
    fun createPopupWindowDialog(context: Context, title: String, explanatory_text: String, imageRes: Int, completion: () -> Unit): Dialog {
        val  custom_dialog = Dialog(context, R.style.AppTheme_Dialog)
        custom_dialog.setCancelable(false)
        custom_dialog.setContentView(R.layout.popup_window)

        val txtTitle = custom_dialog.findViewById<View>(R.id.title) as TextView
        txtTitle.setText(title)
        var txtExplanatoryText = custom_dialog.findViewById<View>(R.id.explanatory_text) as TextView
        txtExplanatoryText.setText(explanatory_text)
        val imageView = custom_dialog.findViewById<View>(R.id.imageView) as ImageView
        imageView.setImageResource(imageRes)

        val btnOk = custom_dialog.findViewById<Button>(R.id.button_ok)
        btnOk.setOnClickListener(DialogDismissClickListener(custom_dialog, completion))
        if (title == context.getString(R.string.menu_sound_cheki)) {
            val clickableText = context.getString(R.string.word)
            // The word must occur in explanatory_text, because indexOf returns -1 when it is
            // absent and the span range would then start at -1.
            val startIndex = explanatory_text.indexOf(clickableText)
            val endIndex = startIndex + clickableText.length
            val clickableSpan = HowToUseLinkSpan(context)
            // The spannable is built from the view's current text, which is explanatory_text, so
            // the indices found above line up with it.
            val spannableString =   SpannableString(txtExplanatoryText.getText());
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Replace the TextView text with SpannableString object which
            // contains the clickable span
            txtExplanatoryText = custom_dialog.findViewById(R.id.explanatory_text) ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView");
            txtExplanatoryText.setText(spannableString);
            // Make the TextView links clickable
            txtExplanatoryText.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops the link from showing a coloured box when tapped.
            txtExplanatoryText.setHighlightColor(Color.TRANSPARENT);
        }
        return custom_dialog
    }

    /**
     * Gives CustomFrameView both the bitmap and the image path, and scales it to two thirds of the
     * screen width. Back or an outside tap goes to DialogCancelListener, and OK passes the dialog
     * and the selected ImageView to ImageDialogClickListener. No other button is wired here.
     */
    fun createMaskDialog(input: Bitmap, path: String?, context: Context, callback: ImageDialogCallback): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_generate_mask)
        val frameView: CustomFrameView =  dialog.findViewById(R.id.frameView)
        frameView.setBitmap(input)
        frameView.setImage(path)
        dialog.setOnCancelListener(DialogCancelListener(callback))
        val displayMetrics = context.resources.displayMetrics
        val params = frameView.layoutParams

        // Store it in the params at whatever scale you want and reapply the changed LayoutParams.
        params.width = (displayMetrics.widthPixels / 1.5).toInt()
        frameView.layoutParams = params
        val selectedImageView =   dialog.findViewById<View>(R.id.selectedImageView) as ImageView
        // Software layers are switched on for the selected image before OK is wired to it.
        AppUtils.enableSoftwareLayers(selectedImageView)
        val btnOk = dialog.findViewById<View>(R.id.btnOk) as Button
        btnOk.setOnClickListener(ImageDialogClickListener(dialog, callback, selectedImageView))
        return dialog
    }

    private fun registerDialog(dialog: Dialog) {
        // A new dialog is created for each call, so the list holds each registered dialog once.
        openDialogs += dialog
        // Removing the dialog on dismiss keeps openDialogs from holding closed dialogs and their
        // views.
        dialog.setOnDismissListener {
            openDialogs -= dialog
        }
    }

    /**
     * Checks isShowing first, so a dialog that was never shown or was already closed is left
     * alone.
     */
    fun dismissIfShowing(dialog: Dialog) {
        if (dialog.isShowing) dialog.dismiss()
    }
}
