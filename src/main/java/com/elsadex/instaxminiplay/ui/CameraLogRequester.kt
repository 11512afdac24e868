/*
 * Starts a camera log request by registering a CameraLogCallback with AppContext for the given
 * completion. While AppContext reports busy, it posts a DelayedCameraLogRetry to run again after
 * 1500 ms instead. The Ref fields are boxes that the callback fills as replies arrive, so whoever
 * built this requester reads the results through the same Refs.
 */
package com.elsadex.instaxminiplay.ui

import android.os.Handler
import app.bluetooth.connection.AppContext
import app.device.counters.DateList
import app.device.counters.StatusBase
import kotlin.jvm.internal.Ref

class CameraLogRequester(
    private val activity: MainActivity,
    private val logProfile: Ref.IntRef,
    private val statusInfo: Ref.ObjectRef<StatusBase>,
    private val printDate: Ref.ObjectRef<DateList>,
    private val releaseDate: Ref.ObjectRef<DateList>,
    private val shootingDate: Ref.ObjectRef<DateList>,
    private val hexData: Ref.ObjectRef<String>,
    private val handler: Handler
) : (() -> Unit) -> Unit {
    override fun invoke(completion: () -> Unit) {
        if (!AppContext.getInstance().isBusy) {
            AppContext.getInstance().addLogView(CameraLogCallback(this, completion))
        } else {
            // Try again later while the camera connection is busy
            handler.postDelayed(DelayedCameraLogRetry(this, completion), 1500L)
        }
    }

    fun getActivity(): MainActivity = activity

    fun getLogProfile(): Ref.IntRef = logProfile

    fun getStatusInfo(): Ref.ObjectRef<StatusBase> = statusInfo

    fun getPrintDate(): Ref.ObjectRef<DateList> = printDate

    fun getReleaseDate(): Ref.ObjectRef<DateList> = releaseDate

    fun getShootingDate(): Ref.ObjectRef<DateList> = shootingDate

    fun getHexData(): Ref.ObjectRef<String> = hexData

    fun getHandler(): Handler = handler
}
