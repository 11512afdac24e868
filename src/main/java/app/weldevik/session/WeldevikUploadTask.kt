/*
 * Runs a state machine that pulls saved items from a connected device over a command/response
 * exchange and writes each image, and any audio, to local files. advanceState looks at the current
 * state and sends the matching command through the listener. handleData parses the reply, updates
 * the fields and picks the next state, then calls advanceState again, so each reply drives exactly
 * one next step. One pass runs support check, battery, camera info, upload info, image
 * start/frames/end, optional audio, optional upload address, then transfer complete, and loops
 * back to battery while more items remain. IDLE pauses the machine while a finished item is handed
 * to the callback, and restoreState or resumeAfterError continue from previousState.
 */
package app.weldevik.session

import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import app.bluetooth.connection.ResultCode
import app.bluetooth.connection.StatusView
import app.device.counters.DeviceInfo
import app.device.counters.ImageUpload
import app.device.counters.PrintCounters
import camera.protocol.InfoType
import camera.protocol.OutputKind
import camera.protocol.PicInfAudioType
import camera.protocol.PicType
import camera.protocol.PrinterCommand
import camera.protocol.StatusCode
import logging.Logger
import com.elsadex.bluetooth.data.ResponsePacket
import com.elsadex.bluetooth.data.command.TransferCommandFactory
import com.elsadex.bluetooth.data.response.DataBlockResponse
import com.elsadex.bluetooth.data.response.DeviceInfoResponse
import com.elsadex.bluetooth.data.response.InfoResponse
import com.elsadex.bluetooth.data.response.PicInfoAudioResponse
import com.elsadex.bluetooth.data.response.PictureInfoResponse
import com.elsadex.bluetooth.data.response.StringResponse
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.min

/**
 * imageDir and audioDir receive the saved files; callback gets progress, summaries and finished
 * items; listener carries outgoing commands and the final result code.
 */
class WeldevikUploadTask(
    private val weldevikInfo: DeviceInfo,
    private val weldevikClientInfo: PrintCounters,
    private val imageDir: File,
    private val audioDir: File,
    val callback: StatusView,
    listener: UploadListener
) : WeldevikTask(SessionType.URL_UPLOAD, listener) {

    /**
     * IDLE and the else branch of advanceState send nothing, so a task in IDLE waits until someone
     * moves it back to another state.
     */
    enum class UploadState {
        WELDEVIK_INFO_CHECK,
        BATTERY_INFO,
        CAMERA_INFO,
        SOUND_CHECKI_CHECK,
        IMAGE_START,
        IMAGE_DATA,
        IMAGE_END,
        AUDIO_START,
        AUDIO_DATA,
        AUDIO_END,
        URL_ADDRESS,
        TRANSFER_COMPLETE,
        COMPLETED,
        IDLE
    }

    /**
     * Holds the state to resume in after an IDLE pause. It is set when an item is handed off or
     * the device reports it is printing.
     */
    private var previousState = UploadState.IDLE
    /**
     * Holds the name reported by the device. saveFile then replaces it with the base name it
     * actually used. So for an image saved as "abc(1).jpg", the audio file is saved as "abc(1)"
     * plus the audio extension.
     */
    private var fileName: String? = null
    private var state = UploadState.WELDEVIK_INFO_CHECK
    /**
     * Comes from the upload info reply and is passed to the picture start, audio start, address
     * and complete commands.
     */
    private var dbIndex = 0
    /**
     * True when the upload info reports power on or locked. If false, the task goes straight to
     * COMPLETED without transferring anything.
     */
    private var soundCheki = false
    private var hasSoundCheki = false
    private var hasUrlUpload = false
    private var imageType = PicType.PICINF_PICTYPE_NONE
    private var audioType = PicInfAudioType.PICINF_AUDIO_NONE
    /**
     * frameSize and fileSize come from the current start reply. frameIndex counts the frames
     * requested so far.
     */
    private var frameSize = 0
    private var fileSize = 0
    private var frameIndex = 0
    /**
     * Collects block payloads for one file at a time. Each start reply clears it.
     */
    private var receivedData = ArrayList<Byte>()
    private var uploadAddress: String? = null
    private var imageFile: File? = null
    private var audioFile: File? = null
    /**
     * Read from the camera function info. A value above 1 at transfer complete sends the machine
     * back to BATTERY_INFO for another item.
     */
    private var uploadCount = 0

    /**
     * advanceState runs synchronously, so by the time onItem is called the battery request has
     * already been sent, or COMPLETED has already been reported.
     */
    override fun logStart() {
        super.logStart()
        state = UploadState.WELDEVIK_INFO_CHECK
        advanceState()
        callback.onItem(this)
    }

    /**
     * Resets status and errorCause before resuming, so a later COMPLETED reports OK instead of the
     * earlier error.
     */
    fun resumeAfterError() {
        status = ResultCode.OK
        errorCause = null
        state = previousState
        advanceState()
    }

    /**
     * Unlike resumeAfterError, keeps the current status.
     */
    fun restoreState() {
        state = previousState
        advanceState()
    }

    /**
     * Every known reply either picks a next state or calls fail, and advanceState at the end acts
     * on it. An unlisted serviceId leaves the state unchanged, so the current step runs again.
     */
    override fun handleData(byteArray: ByteArray) {
        val packet = ResponsePacket(byteArray)
        if (packet.status == ResultCode.OK) {
            when (packet.serviceId) {
                PrinterCommand.SUPPORT_FUNCTION_INFO -> {
                    val support = DeviceInfoResponse(byteArray)
                    if (support.status == ResultCode.OK) {
                        if (support.infoType == InfoType.BATTERY_INFO) {
                            val battery = support.batteryInfo!!
                            // Low battery ends the task through fail, which sets COMPLETED unless
                            // the status is NOW_PRINTING_ERROR.
                            if (battery.hasEnoughPower()) {
                                state = UploadState.CAMERA_INFO
                            } else {
                                fail(ResultCode.WELDEVIK_ERROR, StatusCode.LOW_POWER_ERROR, null)
                            }
                        } else if (support.infoType == InfoType.CAMERA_FUNCTION_INFO) {
                            val camera = support.cameraInfo!!
                            uploadCount = camera.uploadCount
                            Logger.instance.info("Upload Count: $uploadCount")
                            // A count of zero completes the task with the status unchanged.
                            state = if (uploadCount > 0) {
                                UploadState.SOUND_CHECKI_CHECK
                            } else {
                                UploadState.COMPLETED
                            }
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, support.weldevikResult, support.errorMessage)
                    }
                }

                PrinterCommand.URL_UPLOAD_INFO -> {
                    val uploadInfo = InfoResponse(byteArray)
                    if (uploadInfo.status == ResultCode.OK) {
                        soundCheki = uploadInfo.isPowerOn || uploadInfo.isLocked
                        hasSoundCheki = uploadInfo.hasSound
                        hasUrlUpload = uploadInfo.hasUrl
                        dbIndex = uploadInfo.dbIndex
                        // The device name is kept only when the device is powered on and has
                        // sound. Otherwise saveFile makes up a name.
                        fileName =
                            if (uploadInfo.isPowerOn && uploadInfo.hasSound) uploadInfo.fileName else null
                        Logger.instance.info("SoundCheki Info  fileName:$fileName dbindex:$dbIndex ")
                        state = if (soundCheki) {
                            // Clears outputs from the previous item so they do not leak into the
                            // job built at transfer complete.
                            imageFile = null
                            audioFile = null
                            uploadAddress = null
                            UploadState.IMAGE_START
                        } else {
                            UploadState.COMPLETED
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, uploadInfo.weldevikResult, uploadInfo.errorMessage)
                    }
                }

                PrinterCommand.URL_PICTURE_UPLOAD_START -> {
                    val imageInfo = PictureInfoResponse(byteArray)
                    if (imageInfo.status == ResultCode.OK) {
                        fileSize = imageInfo.fileSize
                        frameSize = imageInfo.frameSize
                        imageType = imageInfo.pictureType
                        Logger.instance.info("SoundCheki ImageInfo  fileSize:$fileSize frameSize:$frameSize ")
                        // Frame counting restarts at zero for each file, which the progress math
                        // and end test in sendNextImageFrame depend on.
                        frameIndex = 0
                        receivedData.clear()
                        state = UploadState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, imageInfo.weldevikResult, imageInfo.errorMessage)
                    }
                }

                PrinterCommand.URL_PICTURE_UPLOAD -> {
                    val data = DataBlockResponse(byteArray)
                    if (data.status == ResultCode.OK) {
                        // Frames are requested one at a time in order, so appending each block
                        // rebuilds the file in sequence.
                        val payload = data.block!!
                        receivedData.addAll(payload.asIterable())
                        state = UploadState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, data.weldevikResult, data.errorMessage)
                    }
                }

                PrinterCommand.URL_PICTURE_UPLOAD_END -> {
                    Logger.instance.info("SoundCheki Image size received  :${receivedData.size} ")
                    // Saving must happen before AUDIO_START, because the audio start reply clears
                    // receivedData.
                    imageFile = saveFile(imageDir, imageType.extension)
                    // Audio comes first if present, then the upload address if the device has one,
                    // otherwise the transfer is closed.
                    state = if (hasSoundCheki) {
                        UploadState.AUDIO_START
                    } else if (hasUrlUpload) {
                        UploadState.URL_ADDRESS
                    } else {
                        UploadState.TRANSFER_COMPLETE
                    }
                }

                PrinterCommand.URL_AUDIO_UPLOAD_START -> {
                    val audioInfo = PicInfoAudioResponse(byteArray)
                    if (audioInfo.status == ResultCode.OK) {
                        fileSize = audioInfo.fileSize
                        frameSize = audioInfo.frameSize
                        audioType = audioInfo.audioType
                        Logger.instance.info("SoundCheki AudioInfo  fileSize:$fileSize frameSize:$frameSize ")
                        frameIndex = 0
                        receivedData.clear()
                        state = UploadState.AUDIO_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, audioInfo.weldevikResult, audioInfo.errorMessage)
                    }
                }

                PrinterCommand.URL_AUDIO_UPLOAD -> {
                    val data = DataBlockResponse(byteArray)
                    if (data.status == ResultCode.OK) {
                        val payload = data.block!!
                        receivedData.addAll(payload.asIterable())
                        state = UploadState.AUDIO_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, data.weldevikResult, data.errorMessage)
                    }
                }

                PrinterCommand.URL_AUDIO_UPLOAD_END -> {
                    Logger.instance.info("SoundCheki Image size received  :${receivedData.size} ")
                    // Reuses the base name the image save left in fileName.
                    audioFile = saveFile(audioDir, audioType.extension)
                    state = if (hasUrlUpload) UploadState.URL_ADDRESS else UploadState.TRANSFER_COMPLETE
                }

                PrinterCommand.URL_UPLOAD_ADDRESS -> {
                    val stringResponse = StringResponse(byteArray)
                    if (stringResponse.status == ResultCode.OK) {
                        uploadAddress = stringResponse.text
                        Logger.instance.info("SoundCheki Upload Address  :$uploadAddress ")
                        state = UploadState.TRANSFER_COMPLETE
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, stringResponse.weldevikResult, stringResponse.errorMessage)
                    }
                }

                PrinterCommand.URL_UPLOAD_DATA_COMPLETE -> {
                    // The next state is picked before the handoff. If more than one item is
                    // counted, the machine re-reads battery and camera info, which refreshes
                    // uploadCount.
                    state = if (uploadCount > 1) UploadState.BATTERY_INFO else UploadState.COMPLETED
                    // With no saved image, the chosen state runs at once through advanceState.
                    // With an image, that state is stashed in previousState, the machine pauses in
                    // IDLE, and the job is posted to the main looper after 100 ms.
                    imageFile?.let {
                        val kind = if (soundCheki && hasSoundCheki) OutputKind.SOUND_CHEKI else OutputKind.PRINTED_IMAGE
                        val job = ImageUpload(it, kind)
                        job.uploadUrl = uploadAddress
                        job.audioFile = audioFile
                        previousState = state
                        state = UploadState.IDLE
                        Handler(Looper.getMainLooper()).postDelayed(PrintJobRunner(job, this), 100)
                    }
                }
                else -> Unit
            }
        } else {
            fail(ResultCode.INVALID_RESPONSE, packet.weldevikResult, packet.errorMessage)
        }
        advanceState()
    }

    /**
     * NOW_PRINTING_ERROR pauses rather than ends the task: it saves the state, tells the callback,
     * and idles until the task is resumed. Any other code moves to COMPLETED, so the next
     * advanceState reports the status through the listener.
     */
    override fun fail(code: ResultCode, cameraStatus: StatusCode?, cause: String?) {
        if (cameraStatus == StatusCode.NOW_PRINTING_ERROR) {
            previousState = state
            callback.onFinished()
            state = UploadState.IDLE
        } else {
            state = UploadState.COMPLETED
        }
        super.fail(code, cameraStatus, cause)
    }

    /**
     * While idle, only previousState is set to COMPLETED, so a later resume ends the task instead
     * of continuing. Otherwise the task fails with CONNECTION_LOSE and reports at once.
     */
    override fun execute() {
        if (state === UploadState.IDLE) previousState = UploadState.COMPLETED
        else {
            fail(ResultCode.CONNECTION_LOSE, null, null)
            advanceState()
        }
    }

    /**
     * Same rule as execute, but with OPERATION_TIMEOUT.
     */
    override fun onFinish() {
        if (state === UploadState.IDLE) previousState = UploadState.COMPLETED
        else {
            fail(ResultCode.OPERATION_TIMEOUT, null, null)
            advanceState()
        }
    }

    /**
     * Cancellation is checked before every step. It reports CANCELLED and sends no further
     * command.
     */
    private fun advanceState() {
        if (isCancelled) {
            listener.onMessage(ResultCode.CANCELLED, null)
            return
        }
        when (state) {
            UploadState.WELDEVIK_INFO_CHECK -> checkWeldevikInfo()
            UploadState.BATTERY_INFO -> requestBatteryInfo()
            UploadState.CAMERA_INFO -> requestCameraFunctionInfo()
            UploadState.SOUND_CHECKI_CHECK -> checkSoundCheki()
            UploadState.IMAGE_START -> {
                val kind = if (soundCheki && hasSoundCheki) OutputKind.SOUND_CHEKI else OutputKind.PRINTED_IMAGE
                callback.onSummary(kind)
                callback.onProgress(0)
                sendImageStart()
            }

            UploadState.IMAGE_DATA -> {
                // Uses integer math, capped at 100. With frameIndex 3, frameSize 1000 and fileSize
                // 2500, the raw value is 3000*100/2500 = 120, shown as 100.
                val progress = min(frameIndex * frameSize * 100 / fileSize, 100)
                callback.onProgress(progress)
                sendNextImageFrame()
            }

            UploadState.IMAGE_END -> {
                sendImageEnd()
                callback.onProgress(100)
            }

            UploadState.AUDIO_START -> {
                callback.onRefresh()
                callback.onProgress(0)
                sendAudioStart()
            }

            UploadState.AUDIO_DATA -> {
                val progress = min(frameIndex * frameSize * 100 / fileSize, 100)
                callback.onProgress(progress)
                sendNextAudioFrame()
            }

            UploadState.AUDIO_END -> {
                sendAudioEnd()
                callback.onProgress(100)
            }

            UploadState.URL_ADDRESS -> sendUrlAddress()
            UploadState.TRANSFER_COMPLETE -> sendTransferComplete()
            // status is whatever the earlier steps left: OK, a checkSupport result, or the code
            // from fail.
            UploadState.COMPLETED -> listener.onMessage(status, null)
            else -> {}
        }
    }

    /**
     * Runs locally without a device reply, so it calls advanceState itself to move on.
     */
    private fun checkWeldevikInfo() {
        val verify = checkSupport(weldevikInfo, weldevikClientInfo)
        if (verify === ResultCode.OK) {
            state = UploadState.BATTERY_INFO
        } else {
            status = verify
            state = UploadState.COMPLETED
        }
        advanceState()
    }

    private fun checkSoundCheki() {
        val packet = TransferCommandFactory.uploadInfo()
        listener.sendCommand(packet)
    }

    private fun sendTransferComplete() {
        // The boolean tells the device whether this item carried sound.
        val data = if (hasSoundCheki)
            TransferCommandFactory.uploadDataComplete(dbIndex, true)
        else
            TransferCommandFactory.uploadDataComplete(dbIndex, false)
        listener.sendCommand(data)
    }

    private fun sendAudioEnd() {
        val data = TransferCommandFactory.audioUploadEnd()
        listener.sendCommand(data)
    }

    private fun sendAudioStart() {
        val packet = TransferCommandFactory.audioUploadStart(dbIndex)
        listener.sendCommand(packet)
    }

    private fun sendImageEnd() {
        val packet = TransferCommandFactory.pictureUploadEnd()
        listener.sendCommand(packet)
    }

    private fun sendImageStart() {
        val packet = TransferCommandFactory.pictureUploadStart(dbIndex)
        listener.sendCommand(packet)
    }

    private fun sendUrlAddress() {
        val packet = TransferCommandFactory.uploadAddress(dbIndex)
        listener.sendCommand(packet)
    }

    /**
     * Frame numbers start at zero. With fileSize 2500 and frameSize 1000, frames 0, 1 and 2 are
     * requested. Then 3*1000 >= 2500 moves to IMAGE_END, which sends the end command in the same
     * call.
     */
    private fun sendNextImageFrame() {
        if (frameIndex * frameSize >= fileSize) {
            state = UploadState.IMAGE_END
            advanceState()
        } else {
            // The index is raised before sending, so the progress shown on the next reply counts
            // this frame as done.
            frameIndex++
            val packet = TransferCommandFactory.pictureUpload(frameIndex - 1)
            listener.sendCommand(packet)
        }
    }

    private fun sendNextAudioFrame() {
        // Uses the same frame count and end test as sendNextImageFrame, but for the audio file.
        if (frameIndex * frameSize >= fileSize) {
            state = UploadState.AUDIO_END
            advanceState()
        } else {
            frameIndex++
            val packet = TransferCommandFactory.audioUpload(frameIndex - 1)
            listener.sendCommand(packet)
        }
    }

    // Writes the received bytes to a file with a unique name in dir; JPEGs from some models get rotated via EXIF
    private fun saveFile(dir: File, ext: String?): File {
        // File(...).name keeps only the last part of the reported name, so any directory parts are
        // dropped.
        val deviceFileName = fileName?.let { File(it).name }
        // An empty name, or one that would become "." or ".." with the extension, is replaced by
        // "WELDEVIK" plus the UUID, cut to 20 characters: the prefix and the first 12 UUID
        // characters.
        fileName = if (deviceFileName.isNullOrEmpty() || (deviceFileName + ext).let { it == "." || it == ".." }) {
            ("WELDEVIK" + UUID.randomUUID().toString()).slice(0..19)
        } else {
            deviceFileName
        }
        var file = File(dir, fileName + ext)
        var i = 0
        // The suffix goes after a base of at most 20 characters. If "abc.jpg" exists, the loop
        // tries "abc(1).jpg", then "abc(2).jpg", and so on, until a name is free.
        val baseName = fileName?.take(20)
        while (file.exists()) {
            i++
            fileName = baseName + "($i)"
            file = File(dir, fileName + ext)
        }
        Logger.instance.info("fileName=${fileName}")
        // Write errors are only logged. The File is returned whether or not the write succeeded,
        // and the caller treats it as saved.
        try {
            val outputStream = FileOutputStream(file)
            outputStream.write(receivedData.toByteArray())
            outputStream.flush()
            outputStream.close()
            // Only JPEGs from the listed model numbers get their EXIF orientation tag set to
            // rotate 90. Other images and all audio files are written unchanged.
            if (ext == PicType.PICINF_PICTYPE_JPEG.extension && (weldevikInfo.modelNumber == "HM1" || weldevikInfo.modelNumber == "FI019")) {
                val exif = ExifInterface(file.path)
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
                exif.saveAttributes()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Logger.instance.error(e.localizedMessage)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.instance.error(e.localizedMessage)
        }
        // fileName now holds the chosen base name, which the next save in this item reuses.
        return file
    }
}
