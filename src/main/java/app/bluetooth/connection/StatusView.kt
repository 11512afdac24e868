/*
 * Data handler for UploadTask items, with image-upload details, output summaries and refresh
 * signals.
 */
package app.bluetooth.connection

import app.device.counters.ImageUpload
import app.bluetooth.connection.session.UploadTask
import camera.protocol.OutputKind

interface StatusView  : DataHandler<UploadTask> {
    fun onDetail(detail: ImageUpload)
    fun onSummary(sum: OutputKind)
    fun onRefresh()
}
