package com.elsadex.instaxminiplay.video

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import logging.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Makes an MP4 video that shows one still picture for the length of a sound. The picture is
 * encoded as H.264 at one frame per second, the sound (16-bit PCM, as in a WAV file) is encoded
 * as AAC, and MediaMuxer writes both tracks. The work runs on its own thread: the listener hears
 * onVideoStart at once on the calling thread, and onVideoReady or onVideoError later on the main
 * thread. A failed video file is deleted.
 */
class VideoMaker(private val context: Context) {

    private class Sample(val data: ByteArray, val timeUs: Long, val flags: Int, val track: Int = 0)

    private class Track(val format: MediaFormat, val samples: List<Sample>)

    /**
     * duration is the sound's length as HH:mm:ss.ms (a plain number counts as seconds).
     */
    fun createVideo(bitmap: Bitmap, audioFile: File, videoFile: File, duration: String, callback: VideoListener) {
        callback.onVideoStart()
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                val video = encodePicture(bitmap, parseDurationUs(duration))
                val audio = encodeSound(audioFile)
                writeMp4(videoFile, video, audio)
                mainHandler.post { callback.onVideoReady() }
            } catch (e: Exception) {
                Logger.error("Video creation failed: $e")
                videoFile.delete()
                mainHandler.post { callback.onVideoError(1041, "VIDEO_CREATION_EXCEPTION") }
            }
        }.start()
    }

    private fun parseDurationUs(duration: String): Long {
        val seconds = duration.trim().split(":").fold(0.0) { total, part -> total * 60 + part.toDouble() }
        return (seconds * 1_000_000).toLong()
    }

    /**
     * One frame per second from 0 up to durationUs, the last one at durationUs itself, so the
     * video lasts as long as the sound.
     */
    private fun encodePicture(bitmap: Bitmap, durationUs: Long): Track {
        // Encoders want even sizes, most of them multiples of 16; the long side is kept to 1280.
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        val width = maxOf(16, Math.round(bitmap.width * scale / 16) * 16)
        val height = maxOf(16, Math.round(bitmap.height * scale / 16) * 16)
        val frame = toI420(Bitmap.createScaledBitmap(bitmap, width, height, true))

        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
        format.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 1)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)

        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            var frameIndex = 0L
            return runEncoder(codec) { index ->
                val timeUs = minOf(frameIndex++ * 1_000_000, maxOf(0L, durationUs))
                val last = timeUs >= durationUs
                val size = writeFrame(codec, index, frame, width, height)
                codec.queueInputBuffer(index, 0, size, timeUs, if (last) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                !last
            }
        } finally {
            codec.release()
        }
    }

    /**
     * Reads the sound's PCM with MediaExtractor and encodes it to AAC-LC.
     */
    private fun encodeSound(audioFile: File): Track {
        val extractor = MediaExtractor()
        val pcm: ByteArray
        val sampleRate: Int
        val channels: Int
        try {
            extractor.setDataSource(context, Uri.fromFile(audioFile), null)
            val trackIndex = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_AUDIO_RAW
            } ?: throw IOException("No PCM sound in " + audioFile.name)
            val trackFormat = extractor.getTrackFormat(trackIndex)
            if (trackFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) &&
                    trackFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) != AudioFormat.ENCODING_PCM_16BIT) {
                throw IOException("Only 16-bit PCM sound can be encoded")
            }
            sampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            channels = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            extractor.selectTrack(trackIndex)
            val all = ByteArrayOutputStream()
            val buffer = ByteBuffer.allocate(PCM_READ_SIZE)
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val chunk = ByteArray(size)
                buffer.position(0)
                buffer.get(chunk)
                all.write(chunk)
                extractor.advance()
            }
            pcm = all.toByteArray()
        } finally {
            extractor.release()
        }

        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        format.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, PCM_READ_SIZE)

        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            val bytesPerFrame = 2 * channels
            var offset = 0
            return runEncoder(codec) { index ->
                val input = codec.getInputBuffer(index)!!
                input.clear()
                // Whole PCM frames only, so each buffer starts on a frame boundary.
                val size = minOf(pcm.size - offset, input.capacity() / bytesPerFrame * bytesPerFrame)
                input.put(pcm, offset, size)
                val timeUs = offset.toLong() / bytesPerFrame * 1_000_000 / sampleRate
                offset += size
                val last = offset >= pcm.size
                codec.queueInputBuffer(index, 0, size, timeUs, if (last) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                !last
            }
        } finally {
            codec.release()
        }
    }

    /**
     * Feeds the codec through fill, which queues one input buffer and returns false once it has
     * queued the end of the stream, and collects every encoded sample with the output format.
     */
    private fun runEncoder(codec: MediaCodec, fill: (Int) -> Boolean): Track {
        val samples = ArrayList<Sample>()
        val info = MediaCodec.BufferInfo()
        var outputFormat: MediaFormat? = null
        var inputDone = false
        while (true) {
            if (!inputDone) {
                val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                if (inIndex >= 0) {
                    inputDone = !fill(inIndex)
                }
            }
            val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputFormat = codec.outputFormat
            } else if (outIndex >= 0) {
                // Codec config (SPS/PPS, AudioSpecificConfig) reaches the muxer through the format.
                if (info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    val output = codec.getOutputBuffer(outIndex)!!
                    val data = ByteArray(info.size)
                    output.position(info.offset)
                    output.get(data)
                    samples.add(Sample(data, info.presentationTimeUs, info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME))
                }
                codec.releaseOutputBuffer(outIndex, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    break
                }
            }
        }
        return Track(outputFormat ?: codec.outputFormat, samples)
    }

    private fun writeMp4(videoFile: File, video: Track, audio: Track) {
        val muxer = MediaMuxer(videoFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            val videoTrack = muxer.addTrack(video.format)
            val audioTrack = muxer.addTrack(audio.format)
            muxer.start()
            // Both tracks are written in time order, interleaved.
            val samples = video.samples.map { Sample(it.data, it.timeUs, it.flags, videoTrack) } +
                    audio.samples.map { Sample(it.data, it.timeUs, it.flags, audioTrack) }
            val info = MediaCodec.BufferInfo()
            for (sample in samples.sortedBy { it.timeUs }) {
                info.set(0, sample.data.size, sample.timeUs, sample.flags)
                muxer.writeSampleData(sample.track, ByteBuffer.wrap(sample.data), info)
            }
            muxer.stop()
        } finally {
            muxer.release()
        }
    }

    /**
     * Writes the frame into the encoder's input image (any YUV 4:2:0 layout), or as planar I420
     * into the plain buffer when the codec offers no image. Returns the size queued.
     */
    private fun writeFrame(codec: MediaCodec, index: Int, frame: Array<ByteArray>, width: Int, height: Int): Int {
        val size = width * height * 3 / 2
        val image = codec.getInputImage(index)
        if (image == null) {
            val input = codec.getInputBuffer(index)!!
            input.clear()
            frame.forEach { input.put(it) }
            return size
        }
        image.planes.forEachIndexed { p, plane ->
            val planeWidth = if (p == 0) width else width / 2
            val planeHeight = if (p == 0) height else height / 2
            val source = frame[p]
            val target = plane.buffer
            for (row in 0 until planeHeight) {
                if (plane.pixelStride == 1) {
                    target.position(row * plane.rowStride)
                    target.put(source, row * planeWidth, planeWidth)
                } else {
                    for (col in 0 until planeWidth) {
                        target.put(row * plane.rowStride + col * plane.pixelStride, source[row * planeWidth + col])
                    }
                }
            }
        }
        return size
    }

    /**
     * BT.601 limited-range Y, U and V planes; U and V are sampled from the top-left pixel of each
     * 2x2 block.
     */
    private fun toI420(bitmap: Bitmap): Array<ByteArray> {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val y = ByteArray(width * height)
        val u = ByteArray(width * height / 4)
        val v = ByteArray(width * height / 4)
        for (row in 0 until height) {
            for (col in 0 until width) {
                val color = pixels[row * width + col]
                val r = color shr 16 and 0xff
                val g = color shr 8 and 0xff
                val b = color and 0xff
                y[row * width + col] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).toByte()
                if (row % 2 == 0 && col % 2 == 0) {
                    val chroma = row / 2 * (width / 2) + col / 2
                    u[chroma] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).toByte()
                    v[chroma] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).toByte()
                }
            }
        }
        return arrayOf(y, u, v)
    }

    private companion object {
        const val MAX_SIDE = 1280
        const val VIDEO_BIT_RATE = 2_000_000
        const val AUDIO_BIT_RATE = 128_000
        const val PCM_READ_SIZE = 64 * 1024
        const val TIMEOUT_US = 10_000L
    }
}
