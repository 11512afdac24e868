/*
 * Pairs an image file and an output kind with an optional audio file and upload URL. isReady holds
 * only when both files exist and a URL is set.
 */
package app.device.counters

import camera.protocol.OutputKind
import java.io.File
import java.net.URI

class ImageUpload(image: File, type: OutputKind) {

    /// 画像ファイル
    public var imageFile: File
        private set

    /// 音声ファイル
    public var audioFile: File? = null

    /// アップロードURL
    public var uploadUrl: String? = null

    public val type: OutputKind

    init {
        this.imageFile = image
        this.type = type
    }

    public val uploadFileName: String
        get() {
            // The URI constructor throws when uploadUrl is null or badly formed.
            val ret = URI(this.uploadUrl)
            // Takes the last path segment, so the path "/a/b.jpg" gives "b.jpg".
            return ret.path.split("/").last()
        }

    public val isReady: Boolean
        get() {
            val isValid = imageFile.exists()
            // A missing audioFile makes this false.
            return isValid && (audioFile?.exists() ?: false) == true && this.uploadUrl != null
        }

    public override fun toString(): String {
        return "Image = " + this.imageFile.absolutePath + " audio = " + this.audioFile?.absolutePath + " uploadurl = " + this.uploadUrl
    }

}
