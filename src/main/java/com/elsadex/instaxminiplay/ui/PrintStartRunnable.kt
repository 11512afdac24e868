package com.elsadex.instaxminiplay.ui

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
        // Blocks this thread for 500 ms after switching to the gallery, before the task state is
        // restored.
        Thread.sleep(500)
        starter.uploadTask?.restoreState()
    }
}
