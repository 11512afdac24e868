/*
 * Turns a deep link into a saved video. It reads a user id and two Base64-encoded URLs from the
 * link, then picks file names, asking the user first if a record with that base name already
 * exists. Next it downloads the image and then the audio, and renders an MP4 with VideoMaker.
 * Finally it stores a database record, registers the file with the media scanner, fetches a
 * download count and shows a result dialog. The asynchronous steps share state through private
 * fields, each filled in by an earlier step and read by a later one, and each step checks the
 * cancelled flag before going on. Every ending runs through showResult, which closes its dialog
 * after three seconds and calls the Callback.
 */
package com.elsadex.instaxminiplay.video

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIdResources
import com.elsadex.instaxminiplay.analytics4.AnalyticsEvents
import com.elsadex.instaxminiplay.analytics4.CrashReporter
import com.elsadex.instaxminiplay.analytics4.DownloadResult
import com.elsadex.instaxminiplay.database.WeldevikMiniDatabaseHelper
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.gallery.SoundChekiData
import com.elsadex.instaxminiplay.mapping.AppConfig
import com.elsadex.instaxminiplay.server.ApiCallback
import com.elsadex.instaxminiplay.server.DownloadListener
import com.elsadex.instaxminiplay.server.WeldevikServerClient
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.ResultCode
import com.elsadex.instaxminiplay.util.StorageHelper
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Runs one download-and-render job; all settings come from the Builder, and the job's intermediate
 * state lives in the private fields below.
 */
class VideoCreator(val builder: Builder) {

    // 完了/失敗時に呼び出されるコールバックを定義する interface
    interface Callback {
        /**
         * Called only after a success dialog has been shown for three seconds.
         */
        fun onSuccess()
        /**
         * Called on cancel, on no network, on declining the rename prompt, and after any failure
         * or stop dialog closes.
         */
        fun onFailure()
    }

    /**
     * Collects the Context, deep link, database helper and callback; the setters return the
     * Builder for chaining, and build() does no checks, so dbContext must be set before start()
     * because checkDownloadNames dereferences it with !!.
     */
    class Builder(val context: Context) {
        var deepLinkUrl: String? = null
            private set  // 外部から読み取り可能だが、セットはBuilder内のみ

        var dbContext: WeldevikMiniDatabaseHelper? = null
            private set

        var callback: Callback? = null
            private set

        // 各フィールドに対するセッター
        fun setDeepLinkUrl(deepLinkUrl: String): Builder {
            this.deepLinkUrl = deepLinkUrl
            // Also clears the app-wide pending link held by WeldevikApplication, so the URL is
            // kept only in this Builder.
            WeldevikApplication.deepLinkUrl = null
            return this
        }

        fun setDbContext(dbContext: WeldevikMiniDatabaseHelper): Builder {
            this.dbContext = dbContext
            return this
        }

        fun setCallback(callBack: Callback): Builder {
            this.callback = callBack
            return this
        }

        // VideoCreator オブジェクトを生成して返す
        fun build(): VideoCreator {
            return VideoCreator(this)
        }
    }

    /**
     * Query values from the link; imageUrl and audioUrl hold Base64 text until parseDeepLink
     * replaces them with the decoded URLs.
     */
    private var userId: String? = null
    private var imageUrl: String? = null
    private var audioUrl: String? = null
    /**
     * Set by checkDownloadNames: the base name is the database key, tempName is the audio file
     * name, and videoFileName is the MP4 name.
     */
    private var downloadBaseName: String? = null
    private var imageFileName: String? = null
    private var videoFileName: String? = null
    private var tempName: String? = null
    /**
     * Paths reported by the download client on success, later read by createVideoFile and
     * saveVideoRecord.
     */
    private var localImagePath: String? = null
    private var localAudioPath: String? = null
    /**
     * Recreated by initDialogs on every start(), so a restarted job never reuses earlier dialogs.
     */
    private var progressDialog: Dialog? = null
    private var resultDialog: Dialog? = null
    /**
     * Set by cancel() or the dialog's cancel button; each async step checks it, and showResult
     * uses it to choose the stop message.
     */
    private var cancelled = false

    /**
     * Only marks the job and reports failure; downloads in flight keep running, but their
     * callbacks return early once they see the flag.
     */
    fun cancel() {
        cancelled = true
        builder.callback?.onFailure()  // キャンセル時はonFailureを呼ぶ
    }

    fun start() {
        // Resets the flag so the same VideoCreator can be started again after a cancel.
        cancelled = false
        initDialogs()
        // A failed parse has already shown its error dialog, so nothing more happens here.
        if (!parseDeepLink()) {
            return
        }
        // The network check runs only after the names are settled, which may wait on the user's
        // answer to the rename prompt.
        checkDownloadNames {
            if (AppUtils.instance.isNetworkAvailable(builder.context)) {
                progressDialog?.show()

                // キャンセルボタンのリスナーを設定
                progressDialog?.findViewById<Button>(ViewIdResources.btnCancel)?.setOnClickListener {
                    // Setting the flag before showResult makes it show the stop title with code
                    // 1036 instead of an error, and makes every later callback return early.
                    cancelled = true
                    showResult(false, 1036, "") // キャンセルされたことを知らせる
                }
                // ここでダウンロード処理と動画作成を開始する

                downloadImage {
                    // The image must finish first because createVideoFile reads the localImagePath
                    // set by its success callback.
                    if (cancelled) return@downloadImage
                    downloadAudio {
                        if (cancelled) return@downloadAudio
                        // A video name that resolves outside the movies directory gives null and
                        // ends the job with code 1041.
                        val targetVideoFile = fileInDir(StorageHelper.getMoviesDir(builder.context), videoFileName!!)
                        if (targetVideoFile == null) {
                            if (!cancelled) showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
                            return@downloadAudio
                        }

                        // ダウンロード完了後、動画作成処理を実行
                        createVideoFile(targetVideoFile)
                    }
                }
            } else {
                DialogFactory.showNoInternetAlert(builder.context)
                builder.callback?.onFailure()  // ネット未接続もエラーとして通達
            }
        }
    }

    /**
     * Reads uid, audioUrl and imageUrl, then Base64-decodes both URLs as UTF-8; returns true only
     * when both are present and decoded, otherwise shows an error dialog and returns false.
     */
    private fun parseDeepLink(): Boolean {
        try {
            val uri = Uri.parse(builder.deepLinkUrl) // 例：...?uid=<uid>&audioUrl=<base64>&imageUrl=<base64>
            Log.e("uri", uri.toString())
            userId = uri.getQueryParameter("uid")
            audioUrl = uri.getQueryParameter("audioUrl")
            imageUrl = uri.getQueryParameter("imageUrl")

            // The image URL is checked first, so a link missing both URLs reports the image error.
            if (imageUrl.isNullOrBlank()) {
                showResult(false, 1035, "VIDEO_IMAGE_URL_NULL_ERROR")
                return false
            }

            if (audioUrl.isNullOrBlank()) {
                showResult(false, 1035, "VIDEO_AUDIO_URL_NULL_ERROR")
                return false
            } else {
                try {
                    // Invalid Base64 throws IllegalArgumentException, which the outer catch turns
                    // into code 1041.
                    audioUrl = String(Base64.decode(audioUrl, Base64.DEFAULT), Charset.forName("UTF-8"))
                    imageUrl = String(Base64.decode(imageUrl, Base64.DEFAULT), Charset.forName("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    if (!cancelled) showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!cancelled) showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
            return false
        }
        return true
    }

    private fun initDialogs() {
        progressDialog = DialogFactory.createDownloadDataDialog(builder.context)
        resultDialog = DialogFactory.createDownloadCompleteDialog(builder.context)
    }

    private fun dismissProgressDialog() {
        // プログレスダイアログを安全に閉じる
        progressDialog?.apply {
            if (isShowing) {  // ダイアログが表示中かを確認
                dismiss()
            }
        }
    }

    // 指定ディレクトリ配下に収まるファイルのみを返す
    private fun fileInDir(dir: File, name: String?): File? {
        // Comparing canonical paths resolves '..' segments and symbolic links: the name '../x.jpg'
        // lands in dir's parent and gives null, and a name resolving to dir itself also gives null
        // because a separator must follow the base path.
        val file = File(dir, name)
        val basePath = dir.canonicalPath
        return if (file.canonicalPath.startsWith(basePath + File.separator)) file else null
    }

    private fun downloadImage(onDone: () -> Unit) {

        val imageLocalFile = fileInDir(StorageHelper.getImagesDir(builder.context), imageFileName)
        if (imageLocalFile == null) {
            if (!cancelled) showResult(false, 1037, "VIDEO_IMAGE_DOWNLOAD_ERROR")
            return
        }
        WeldevikServerClient.instance.downloadFile(
            imageUrl!!,
            imageLocalFile,
            true,
            object : DownloadListener {
                override fun onProgress(percent: Int) {
                    // ダウンロードの進捗を更新
                    progressDialog?.findViewById<ProgressBar>(ViewIdResources.progressBar)?.setProgress(
                        percent
                    )
                    progressDialog?.findViewById<TextView>(ViewIdResources.progressText)
                        ?.setText("${percent}%")
                }

                override fun onResult(status: ResultCode, code: Int, data: String?) {
                    if (status == ResultCode.OK) {
                        // On success, data is taken as the saved file's path; on failure the chain
                        // stops here with code 1037 and onDone never runs.
                        localImagePath = data
                        onDone()  // ダウンロード完了時のコールバック
                    } else {
                        if (!cancelled) showResult(
                            false,
                            1037,
                            "VIDEO_IMAGE_DOWNLOAD_ERROR"
                        )
                    }
                }
            })
    }

    private fun downloadAudio(onDone: () -> Unit) {
        // The audio is saved under tempName, the .wav name chosen by checkDownloadNames.
        val audioLocalFile = fileInDir(StorageHelper.getAudiosDir(builder.context), tempName)
        if (audioLocalFile == null) {
            if (!cancelled) showResult(false, 1038, "VIDEO_AUDIO_DOWNLOAD_ERROR")
            return
        }
        WeldevikServerClient.instance.downloadFile(
            audioUrl!!,
            audioLocalFile,
            false,
            object : DownloadListener {
                override fun onProgress(percent: Int) {
                    // ダウンロードの進捗を更新
                    progressDialog?.findViewById<ProgressBar>(ViewIdResources.progressBar)?.setProgress(
                        percent
                    )
                    progressDialog?.findViewById<TextView>(ViewIdResources.progressText)
                        ?.setText("${percent}%")
                }


                override fun onResult(status: ResultCode, code: Int, data: String?) {
                    if (status == ResultCode.OK) {
                        localAudioPath = data
                        // The half-second wait is posted to the current thread's Looper before
                        // video creation starts.
                        Handler().postDelayed({ // 500ms 待ってから次の処理へ
                            onDone()
                        }, 500)
                    } else {
                        if (!cancelled) showResult(
                            false,
                            1038,
                            "VIDEO_AUDIO_DOWNLOAD_ERROR"
                        )
                    }
                }
            }
        )
    }

    private fun checkDownloadNames(onConfirmed: () -> Unit) {
        // Seconds since the epoch as text. For userId '42' at 1000500 ms, curTs is '1000',
        // videoFileName is '421000.mp4', and the first names are '42_dl', '42_dl.jpg' and
        // '42_dl.wav'. A null userId is written as 'null'.
        val curTs = (System.currentTimeMillis() / 1000).toString()
        downloadBaseName = "${userId}_dl"
        imageFileName = "${userId}_dl.jpg"
        tempName = "${userId}_dl.wav"
        videoFileName = "${userId}${curTs}.mp4"

        // 同名のデータが既に登録済みの場合、新しいファイル名で保存するかを確認する
        if (builder.dbContext!!.hasImage(downloadBaseName!!)) {
            // If '42_dl' already exists, confirming switches the names to '421000_dl.jpg',
            // '421000_dl.wav' and '421000_dl', so the new files and record use different names.
            DialogFactory.showConfiguredAlert(builder.context) {
                setMessage(R.string.add_new_file)
                setPositiveButton(R.string.dialog_ok) { _, _ ->
                    tempName = "${userId}${curTs}_dl.wav" // 仮の音声ファイル名
                    imageFileName = "${userId}${curTs}_dl.jpg" // 画像ファイル名
                    downloadBaseName = "${userId}${curTs}_dl"
                    onConfirmed()
                }
                setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                    dialog.dismiss()
                    // Declining ends the job without any result dialog.
                    builder.callback?.onFailure()
                }
            }
        } else {
            onConfirmed()
        }
    }

    /**
     * Loads the image as a rotated bitmap and reads the audio duration, then has VideoMaker render
     * them into targetVideoFile; the VideoListener callbacks drive the remaining steps.
     */
    private fun createVideoFile(targetVideoFile: File) {
        try {
            // imageをVideoに変換
            val bitmap: Bitmap? = AppUtils.instance.loadRotatedBitmap(File(localImagePath!!))
            // An image that cannot be loaded ends the job with code 1034.
            if (bitmap == null) {
                if (!cancelled) showResult(false, 1034, "VIDEO_IMAGE_URL_NULL_ERROR")
                return
            }
            val duration = AppUtils.instance.getAudioDurationText(
                File(localAudioPath!!).absolutePath,
                builder.context
            )
            VideoMaker(builder.context).createVideo(
                bitmap = bitmap,
                audioFile = File(localAudioPath!!),
                videoFile = targetVideoFile,
                duration = duration,
                callback = object : VideoListener {
                    // Swaps the percentage bar for an animated GIF and the creating texts, since
                    // VideoListener reports no rendering progress.
                    override fun onVideoStart() {
                        progressDialog?.findViewById<ProgressBar>(ViewIdResources.progressBar)?.visibility = View.GONE
                        progressDialog?.findViewById<TextView>(ViewIdResources.progressText)?.visibility = View.GONE
                        progressDialog?.findViewById<ImageView>(ViewIdResources.progressBarGif)?.visibility = View.VISIBLE

                        Glide.with(builder.context).asGif().load(R.drawable.video_download_loader)
                            .into(progressDialog?.findViewById<ImageView>(ViewIdResources.progressBarGif)!!)

                        progressDialog?.findViewById<TextView>(ViewIdResources.titleText)?.text =
                            builder.context.getString(R.string.video_creating_title)
                        progressDialog?.findViewById<TextView>(ViewIdResources.contentText)?.text =
                            builder.context.getString(R.string.video_creating_content)
                    }

                    override fun onVideoReady() {
                        if (cancelled) return  // キャンセルされたら終了
                        // The file and record are saved first, then the file is passed to the
                        // media scanner, then the count for the completion text is fetched.
                        saveVideoRecord(targetVideoFile) {
                            MediaScannerConnection.scanFile(
                                builder.context,
                                arrayOf(targetVideoFile.absolutePath),
                                null,
                                null
                            )
                            // サーバーから取得した値を完了ダイアログに表示する
                            WeldevikServerClient.instance.fetchDownloadCount(
                                userId,
                                AppConfig.bearerToken,
                                object : ApiCallback {
                                    override fun onResult(
                                        status: ResultCode,
                                        code: Int?,
                                        response: String
                                    ) {
                                        var res: String = response
                                        // A blank response is shown as '1'; any other text,
                                        // whatever the status, becomes the #{N} value.
                                        if (res.isBlank() || res.length <= 0 || res == "") {
                                            res = "1"
                                        }
                                        if (!cancelled) showResult(
                                            true,
                                            1032,
                                            res
                                        )
                                    }
                                })
                        }
                    }

                    override fun onVideoError(code: Int?, message: String) {
                        // VideoMaker's own code and message are shown and logged unchanged.
                        if (!cancelled) showResult(false, code!!, message)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
            if (!cancelled) showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
        }
    }

    /**
     * Closes the progress dialog and shows the result dialog with success, error or stop text, and
     * logs an analytics event; three seconds later it closes the dialog and calls the Callback.
     */
    private fun showResult(success: Boolean, errorCode: Int, data: String) {
        dismissProgressDialog()
        resultDialog?.show()

        if (!cancelled) {
            if (success) {
                resultDialog?.findViewById<ImageView>(ViewIdResources.downloadComplete)?.visibility = View.VISIBLE
                resultDialog?.findViewById<TextView>(ViewIdResources.titleText)?.text =
                    builder.context.getString(R.string.download_complete_title)

                val downloadMessage =
                    builder.context.getString(R.string.download_complete_content)
                // The #{N} placeholder is filled with data, the server's count; with data '5',
                // #{N} becomes 5.
                resultDialog?.findViewById<TextView>(ViewIdResources.contentText)?.text =
                    downloadMessage.replace(
                        "#{N}",
                        data
                    )
                AnalyticsEvents.trackVideoDownloadStart(DownloadResult.DOWNLOAD_SUCCESS)
            } else {
                resultDialog?.findViewById<ImageView>(ViewIdResources.downloadError)?.visibility = View.VISIBLE
                resultDialog?.findViewById<TextView>(ViewIdResources.titleText)?.text =
                    builder.context.getString(R.string.download_error_title)
                // The error content ends with the code in parentheses, for example '(1038)' for a
                // failed audio download, and CrashReporter gets the code with data as detail.
                resultDialog?.findViewById<TextView>(ViewIdResources.contentText)?.text =
                    "${builder.context.getString(R.string.download_error_content)}($errorCode)"
                AnalyticsEvents.trackVideoDownloadStart(DownloadResult.FAIL)
                CrashReporter.logNsError(errorCode, data)
            }
        } else {
            // After a cancel, the title shows the code, for example 1036 from the cancel button,
            // and no crash report is sent.
            resultDialog?.findViewById<ImageView>(ViewIdResources.downloadError)?.visibility = View.VISIBLE
            resultDialog?.findViewById<TextView>(ViewIdResources.titleText)?.text =
                "${builder.context.getString(R.string.download_stop_title)}($errorCode)"
            AnalyticsEvents.trackVideoDownloadStart(DownloadResult.CANCEL)
        }

        // 3秒後に完了ダイアログを非表示・処理完了通達
        Handler().postDelayed({
            // onSuccess follows only a success dialog; every other outcome, including a cancel,
            // calls onFailure.
            if (resultDialog!!.isShowing) resultDialog?.dismiss()
            if (success) builder.callback?.onSuccess() else builder.callback?.onFailure()
        }, 3000)
    }

    // 作成した動画を登録し、DBに保存してから completion を呼ぶ
    fun saveVideoRecord(videoFile: File, completion: () -> Unit) {
        // Saves the video through StorageHelper, builds a record keyed by downloadBaseName with
        // the local paths, timestamp and stored password, and inserts it; completion runs only if
        // the insert does not throw IOException, which shows code 1040 instead.
        if (cancelled) return // キャンセル後は何もしない

        // 動画生成完了後の処理
        StorageHelper.saveVideo(builder.context, videoFile)
        // DB登録
        val soundCheki = SoundChekiData(
            downloadBaseName,
            localImagePath,
            localAudioPath,
            null,
            AppUtils.instance.nowTimestamp(),
            1,
            1,
            0,
            "0",
            "0",
            0,
            1,
            "0"
        )
        soundCheki.password = AppPreferences(builder.context).getPassword()

        try {
            builder.dbContext!!.insertImage(soundCheki)
            completion() // 全DL処理完了
        } catch (e: IOException) {
            if (!cancelled) showResult(false, 1040, "DATABASE_UPDATE_EXCEPTION")
            e.printStackTrace()
        }
    }
}
