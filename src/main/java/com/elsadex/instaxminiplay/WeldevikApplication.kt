/*
 * Android creates the Application before any screen, so onCreate fills the lateinit singletons
 * before anything reads them. Reading btcService or dbContext before onCreate throws
 * UninitializedPropertyAccessException. The other companion fields are plain shared variables with
 * no locking, held in memory for the life of the process.
 */
package com.elsadex.instaxminiplay

import android.app.Application
import app.bluetooth.connection.BluetoothConnection
import app.bluetooth.connection.DeviceType
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.database.WeldevikMiniDatabaseHelper
import logging.FileLogTree
import logging.Logger

/**
 * Creates what the screens share: the Bluetooth connection, the database, and the connection
 * state that the screens read and write.
 */
class WeldevikApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Logging is set up first, before the other objects are built.
        Logger.addTree(FileLogTree(this))
        dbContext = WeldevikMiniDatabaseHelper(this)
        btcService = BluetoothConnection(this, DeviceType.DM1_GLOBAL)
        WeldevikAnalytics.shared.initialize(this)
    }

    companion object {
        lateinit var btcService: BluetoothConnection
        lateinit var dbContext: WeldevikMiniDatabaseHelper

        /** True while a device is connected. */
        var isDeviceConnected = false

        /** Name and address of the connected device. */
        var connectedDevice: Pair<String, String>? = null

        /** The shared sound cheki link the app was opened with. */
        var deepLinkUrl: String? = null

        /** How many times a request to the device has been retried; the wait grows with it. */
        var retryCount = 0

        /** The film count last shown. */
        var lastFilmCount = 0
    }
}
