package com.elsadex.instaxminiplay.ui

import android.os.Handler
import android.os.Looper
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.gallery.PrintGalleryDataModel
import com.elsadex.instaxminiplay.util.MenuItem2

internal class PrintStartRunnable(
    private val starter: CheckUrlUploadStarter,
    private val model: PrintGalleryDataModel
) : Runnable {
    override fun run() {
        // The record is stored before the gallery screen is selected.
        WeldevikApplication.dbContext.insertPrintGalleryImage(model)
        DialogFactory.dismissOpenDialogs()
        starter.activity.refreshCurrentScreen()
        starter.activity.selectMenu(MenuItem2.PRINT_GALLERY)
        // The task state is restored 500 ms after switching to the gallery, without blocking
        // this (UI) thread meanwhile.
        Handler(Looper.getMainLooper()).postDelayed({ starter.uploadTask?.restoreState() }, 500)
    }
}
