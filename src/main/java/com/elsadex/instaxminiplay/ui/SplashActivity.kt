/*
 * Runs the app's startup screen: it plays the splash animation, sets analytics tracking, records a
 * pending deep link and push-notification extras, then steps through permission prompts, storage
 * setup and file migration before opening the next screen. Control goes from onCreate through the
 * location and guidance dialogs to checkPermissions, then onRequestPermissionsResult,
 * runMigration, runMigrationFlow and startNavigation, which after 500 ms opens either
 * TermsAndConditionActivity or, through finishOrOpenMain, the main screen. State passed between
 * steps lives in fields: notificationIntent from onCreate is read by finishOrOpenMain, and
 * isIntroShown set during migration is read by startNavigation.
 */
package com.elsadex.instaxminiplay.ui

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.dialog.DialogAction
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.event.BusEvent
import com.elsadex.instaxminiplay.events.RxBus
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.ui.config.TermsAndConditionActivity
import com.elsadex.instaxminiplay.ui.settings.NotificationViewActivity
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.ImageProcessor
import com.elsadex.instaxminiplay.util.Region
import com.elsadex.instaxminiplay.util.StorageHelper
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import logging.Logger
import java.io.File
import java.util.ArrayList
import java.util.Arrays

class SplashActivity : BaseWeldevikActivity(), DialogAction {
    private val logTag = "SplashActivity,"
    /**
     * Set only in onCreate when the launch extras have type "dialog_view"; finishOrOpenMain passes
     * it to MainActivity, so it stays null for ordinary launches.
     */
    private var notificationIntent: Intent? = null
    // Set once this launch has moved the stored files, so the terms screen is shown again.
    private var isIntroShown = false

    /**
     * A single shared listener that copies the link of a resolved dynamic link into
     * WeldevikApplication.deepLinkUrl; a null result leaves the stored value unchanged.
     */
    private object DynamicLinkListener : OnSuccessListener<PendingDynamicLinkData> {
        override fun onSuccess(linkData: PendingDynamicLinkData?) {
            if (linkData != null) {
                WeldevikApplication.deepLinkUrl = "${linkData.link}"
            }
        }
    }

    /**
     * Both listeners are bound to this activity, so the Tasks API drops them once the activity
     * stops; a result that arrives after the splash has finished is not stored.
     */
    private fun registerDynamicLinks() {
        val task = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        task.addOnSuccessListener(this, DynamicLinkListener)
        task.addOnFailureListener(this, object : OnFailureListener {
            override fun onFailure(e: Exception) {
                Logger.warn(logTag, "getDynamicLink:onFailure", e)
            }
        })
    }

    // Once the log folder holds more than two entries, all of its subdirectories are removed.
    private fun clearOldCache() {
        try {
            val internalStorage = StorageHelper.getLogDir(this)
            if (internalStorage.isDirectory) {
                val children = internalStorage.list()
                Arrays.sort(children)
                // The names are sorted first, though every directory is removed once the count
                // passes two; with three or more entries, each subdirectory goes and plain files
                // at the top level stay.
                if (children.size <= 2) return
                val stringList = ArrayList<String?>()
                for (i in children) {
                    stringList.add(i)
                }
                for (child in stringList) {
                    val files = File(StorageHelper.getLogDir(this), child)

                    if (files.isDirectory) {
                        val subChildren = files.list()
                        // Only the direct children are deleted before the folder itself, because
                        // File.delete removes a directory only when it is empty.
                        for (childInside in subChildren) {
                            File(files, childInside).delete()
                        }
                        files.delete()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.message?.let {
                Log.e("exception", it)
            }
        }
    }

    /**
     * Below Android 6 there are no runtime permissions, so migration starts at once; otherwise it
     * starts here only when nothing is missing, and in the other case from
     * onRequestPermissionsResult.
     */
    private fun checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var ungrantedPermissions = getMissingPermissions()
            if (ungrantedPermissions.isNotEmpty()) {
                val array = ungrantedPermissions.toTypedArray()
                // Request code 100 must match the branch in onRequestPermissionsResult that
                // continues the flow.
                requestPermissions(array, 100)
            } else {
                runMigration()
            }
        } else {
            runMigration()
        }
    }

    private fun initStorage() {
        // The returned directories are discarded; the calls only make sure each storage folder is
        // looked up before migration and cache cleanup use them.
        StorageHelper.getAudiosDir(this)
        StorageHelper.getImagesDir(this)
        StorageHelper.getLogDir(this)
    }

    /**
     * This is the last step of the startup chain and runs only after runMigrationFlow calls its
     * completion.
     */
    private fun startNavigation() {
        registerDynamicLinks()
        Logger.info("Splash navigation started. App Ver: 5.1.0")
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // Without a Bluetooth adapter the flow stops here: the animation is cleared and a warning
        // stays on screen, and no further screen is opened.
        if (bluetoothAdapter != null) {
            val txtBluetoothWarning = findViewById<TextView>(ViewIdResources.txtBluetoothWarning)
            txtBluetoothWarning.visibility = View.GONE

            // The flag passed to TermsAndConditionActivity is true once the terms were accepted.
            // Reaching this branch requires either terms still to be shown or a shown intro.
            if (preferences.shouldShowTermsOfUse() || isIntroShown) {
                Logger.info("Navigate to Tutorial screen after 500 seconds")
                // Both branches wait 500 ms on the main looper before leaving the splash screen.
                Handler(Looper.getMainLooper()).postDelayed({
                    Logger.info("Navigate to tutorial screen")
                    TermsAndConditionActivity.launch(
                        this@SplashActivity,
                        !preferences.shouldShowTermsOfUse()
                    )
                    finish()
                }, 500)
            } else {
                Logger.info("Navigate to Main screen after 500 seconds")
                Handler(Looper.getMainLooper()).postDelayed({
                    finishOrOpenMain()
                }, 500)
            }

        } else {
            val imageAnim = findViewById<ImageView>(ViewIdResources.progressView)
            imageAnim.setImageDrawable(null)

            val txtBluetoothWarning = findViewById<TextView>(ViewIdResources.txtBluetoothWarning)
            txtBluetoothWarning.visibility = View.VISIBLE
        }
    }

    /**
     * The steps run in order: storage folders, bundled assets, the first-run flag, a device log,
     * cache cleanup, then migration. Network access only decides whether consent is checked first;
     * both paths end in runMigrationFlow followed by startNavigation.
     */
    private fun runMigration() {
        initStorage()
        ImageProcessor.extractDataAssets(this)
        preferences.setFirstRun(false)
        Logger.info(AppUtils.deviceDetailsJson())
        clearOldCache()
        if (AppUtils.isNetworkAvailable(this)) {
            AppConfig.checkConsent(this) { consent -> runMigrationFlow { startNavigation() } }
        } else {
            runMigrationFlow { startNavigation() }
        }
    }

    // On Android 10 and later, moves files stored under "/WeldevikMini/" into the app's own folders.
    private fun runMigrationFlow(completion: () -> Unit) {
        // Below Android 10, or once the migration is recorded as done, no files are moved and
        // completion runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (preferences.isFileStorageMigrated()) {
                completion()
            } else {
                // Every stored image record is visited, so the dialog shows only when there is at
                // least one.
                val images = WeldevikApplication.dbContext.getAllImages()
                if (images.size > 0) {
                    val progressDialog = ProgressDialog(this)
                    progressDialog.setMessage(getString(R.string.app_migration_message))
                    progressDialog.show()
                    // Moving files happens on a background thread; progress updates and the final
                    // completion are posted back to the main looper, where the dialog and
                    // preferences are handled.
                    Thread(Runnable {
                        val audioDir = StorageHelper.getAudiosDir(this)
                        val imageDir = StorageHelper.getImagesDir(this)
                        for ((index, cheki) in images.withIndex()) {
                            // Percent done after this item, in whole numbers: with 3 images the
                            // steps are 1*100/3 = 33, then 66, then 300/3 = 100; min caps the
                            // value at 100.
                            val progress = Math.min((index + 1) * 100 / images.size, 100)
                            Handler(Looper.getMainLooper()).post {
                                progressDialog.setProgress(progress)
                            }
                            val imageFile: File?
                            imageFile = if (cheki.filePath!!.contains("/WeldevikMini/")) {
                                StorageHelper.moveFile(File(cheki.filePath!!), imageDir)
                            } else {
                                File(cheki.filePath!!)
                            }
                            val soundFile: File?
                            soundFile = if (cheki.audioPath!!.contains("/WeldevikMini/")) {
                                StorageHelper.moveFile(File(cheki.audioPath!!), audioDir)
                            } else {
                                File(cheki.audioPath!!)
                            }
                            // The record is rewritten for each image, including ones whose files
                            // did not move.
                            WeldevikApplication.dbContext.updateFilePaths(cheki.name!!, imageFile, soundFile)
                        }
                        // The flag is stored only after the loop has gone through every image, so
                        // a run that stops partway is done again on the next launch.
                        Handler(Looper.getMainLooper()).post {
                            isIntroShown = true
                            preferences.setFileStorageMigrated(true)
                            progressDialog.dismiss()
                            completion()
                        }
                    }).start()
                } else {
                    isIntroShown = true
                    preferences.setFileStorageMigrated(true)
                    completion()
                }
            }
        } else {
            completion()
        }
    }

    private fun finishOrOpenMain() {
        // When this activity is the task root, nothing sits below it, so the main screen must be
        // started and given any notification intent.
        if (isTaskRoot) {
            MainActivity.start(this, false, notificationIntent)
            finish()
        } else {
            // Otherwise an activity already lies below in the task; an event with an empty payload
            // is posted on RxBus before the splash closes.
            RxBus.instance.post(BusEvent(""))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Glide.with(this)
            .asGif()
            .load(R.drawable.icon_splash_animation)
            .into(findViewById<ImageView>(ViewIdResources.progressView))


        // Tracking follows the stored analytics preference before any further startup work.
        WeldevikAnalytics.shared.setTracking(preferences.isAnalyticsEnabled(), applicationContext)
        AppConfig.loadConfig(this)

        // Clearing first means a link from an earlier launch is not reused; the intent check below
        // or the Firebase listener registered in startNavigation may set it again.
        WeldevikApplication.deepLinkUrl = null
        if ("global" == Region.CHINA.value) {
            if (intent.data != null) {
                //Get uri
                val uri = intent.data!!
                Log.i("MY_PUSH", "uri=$uri")
                // Only a URI with this exact scheme is kept as the deep link.
                if (uri.scheme == "com.elsadex.instaxminiliplaychina") {
                    WeldevikApplication.deepLinkUrl = uri.toString()
                }

            }
        }

        val extras = intent.extras
        if (extras != null) {
            // "version_up" opens the store at once while the splash keeps running; "dialog_view"
            // only builds an intent for later. Any other type, or none, is ignored.
            when (extras.getString("type")) {
                "version_up" -> startActivity(AppUtils.createStoreIntent())

                "dialog_view" -> {
                    val title = extras.getString("title") ?: ""
                    val desc = extras.getString("desc") ?: ""
                    val url = extras.getString("url")
                    notificationIntent = NotificationViewActivity.createIntent(
                        activity = this,
                        title = title,
                        desc = desc,
                        url = url
                    )
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // While the terms are still to be shown, the dialogs run in the order location, then
            // guidance, then checkPermissions. Each dialog is non-cancelable, so its OK button is
            // the only way forward.
            if (preferences.shouldShowTermsOfUse()) {
                val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showLocationDialog(this)
                } else {
                    showGuidanceDialog(this)
                }
            } else {
                checkPermissions()
            }
        } else {
            runMigration()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Any non-empty result for code 100 continues to migration, whether or not each permission
        // was granted; an empty result, which Android reports when the request is interrupted,
        // leaves the splash waiting.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                if (grantResults.isNotEmpty()) {
                    runMigration()
                }
            }
        }
    }

    /**
     * The OK button is the only way out of this non-cancelable dialog; it leads on to
     * checkPermissions.
     */
    private fun showGuidanceDialog(context: Context) {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder
            .setMessage(getString(R.string.guidance_permission))
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok
            ) { dialog, id ->
                dialog.dismiss()
                checkPermissions()
            }
        dialogBuilder.show()

    }

    /**
     * Shown only when GPS is off; OK leads to the guidance dialog, so both explanations come
     * before the permission request.
     */
    private fun showLocationDialog(context: Context) {
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder
            .setMessage(getString(R.string.location_permission))
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_ok
            ) { dialog, id ->
                dialog.dismiss()
                showGuidanceDialog(this)
            }
        dialogBuilder.show()

    }

    /**
     * Required by DialogAction; this screen takes no action when it is called.
     */
    override fun onFinished() {}

    companion object {
        /**
         * Held in the companion object, so the adapter looked up in startNavigation is shared by
         * every instance of this activity.
         */
        private var bluetoothAdapter: BluetoothAdapter? = null
    }
}
