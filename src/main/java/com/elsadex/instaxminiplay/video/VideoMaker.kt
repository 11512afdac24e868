/*
 * createVideo reports the start, then does all the work on a new thread. It ends with one
 * main-thread callback, either onVideoReady or onVideoError. writeMp4 scales and converts the
 * picture, reads the sound, and then writes the whole MP4 in one pass. It writes the video frames
 * first and adds the audio track last, before finishing the muxer. Any exception along this path,
 * including a malformed duration or a non-WAV file, ends in onVideoError, and the output file is
 * deleted.
 */
package com.elsadex.instaxminiplay.video

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import logging.Logger
import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.codecs.wav.WavHeader
import org.jcodec.common.AudioFormat
import org.jcodec.common.Codec
import org.jcodec.common.VideoCodecMeta
import org.jcodec.common.io.NIOUtils
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Packet
import org.jcodec.common.model.Picture
import org.jcodec.common.model.Size
import org.jcodec.containers.mp4.muxer.MP4Muxer
import org.jcodec.scale.ColorUtil
import java.io.File
import java.nio.ByteBuffer

/**
 * Makes an MP4 video that shows one still picture for the length of a sound, with JCodec (plain
 * Java, so it runs the same everywhere): the picture is encoded as H.264 at one frame per second,
 * and the sound of the WAV file goes in as 16-bit PCM ('sowt'; 8-bit sound is widened). The work
 * runs on its own thread: the listener hears onVideoStart at once on the calling thread, and
 * onVideoReady or onVideoError later on the main thread. A failed video file is deleted.
 */
class VideoMaker(private val context: Context) {

    /**
     * duration is the sound's length as HH:mm:ss.ms (a plain number counts as seconds).
     */
    fun createVideo(bitmap: Bitmap, audioFile: File, videoFile: File, duration: String, callback: VideoListener) {
        callback.onVideoStart()
        // Created on the calling thread so that both results are posted to the main thread, not to
        // the worker.
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            try {
                writeMp4(bitmap, audioFile, videoFile, parseDurationMs(duration))
                mainHandler.post { callback.onVideoReady() }
            } catch (e: Exception) {
                Logger.error("Video creation failed: $e")
                // Removes whatever part of the file was already written.
                videoFile.delete()
                mainHandler.post { callback.onVideoError(1041, "VIDEO_CREATION_EXCEPTION") }
            }
        }.start()
    }

    private fun parseDurationMs(duration: String): Long {
        val seconds = duration.trim().split(":").fold(0.0) { total, part -> total * 60 + part.toDouble() }
        return (seconds * 1000).toLong()
    }

    /**
     * One frame a second, the last one lasting up to durationMs, so the video lasts as long as the
     * sound; then the sound's samples.
     */
    private fun writeMp4(bitmap: Bitmap, audioFile: File, videoFile: File, durationMs: Long) {
        // The encoder works in 16x16 blocks; the long side is kept to 1280.
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        // The sides are rounded to multiples of 16, with at least 16. For example, 4000×3000
        // scales by 0.32 to 1280×960; 100×50 gives 96×48; 5×5 gives 16×16.
        val width = maxOf(16, Math.round(bitmap.width * scale / 16) * 16)
        val height = maxOf(16, Math.round(bitmap.height * scale / 16) * 16)
        // Both sides are rounded separately, so the aspect ratio can shift slightly.
        val picture = toYuv(Bitmap.createScaledBitmap(bitmap, width, height, true))
        // Reading the sound before the channel opens makes a bad WAV fail before the output file
        // is opened.
        val (format, pcm) = readSound(audioFile)

        val channel = NIOUtils.writableChannel(videoFile)
        try {
            val muxer = MP4Muxer.createMP4MuxerToChannel(channel)
            val videoTrack = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(Size(width, height), ColorSpace.YUV420J))
            val encoder = H264Encoder.createH264Encoder()
            // Every frame encodes the same picture, so one buffer size, estimated once, serves the
            // whole loop.
            val buffer = ByteBuffer.allocate(encoder.estimateBufferSize(picture))
            var frameNo = 0L
            do {
                val startMs = frameNo * 1000
                // A 2500 ms sound gives frames at 0, 1000 and 2000 lasting 1000, 1000 and 500 ms.
                // The length never drops below 1 ms, so a zero duration still gives one 1 ms
                // frame.
                val lengthMs = maxOf(1L, minOf(1000L, durationMs - startMs))
                buffer.clear()
                val frame = encoder.encodeFrame(picture, buffer)
                // The encoded data sits in buffer, which the next pass clears and overwrites, so
                // each packet gets its own copy.
                videoTrack.addFrame(Packet.createPacket(NIOUtils.clone(frame.data), startMs, 1000, lengthMs, frameNo,
                        if (frame.isKeyFrame) Packet.FrameType.KEY else Packet.FrameType.INTER, null))
                frameNo++
            } while (frameNo * 1000 < durationMs)
            // All the samples go into the audio track in one call, after the last video frame.
            muxer.addPCMAudioTrack(format).addSamples(ByteBuffer.wrap(pcm))
            // finish writes out the MP4's index. Without it, the file would not play.
            muxer.finish()
        } finally {
            // The channel is closed on failure too. createVideo then deletes the file.
            channel.close()
        }
    }

    /** The WAV's format and samples, 8-bit (unsigned) samples widened to 16-bit little-endian. */
    private fun readSound(audioFile: File): Pair<AudioFormat, ByteArray> {
        // A file without a readable WAV header throws here, which leads to onVideoError.
        val header = WavHeader.read(audioFile) ?: throw IllegalArgumentException("Not a WAV file: " + audioFile.name)
        val bytes = audioFile.readBytes()
        // If the header claims more data than the file holds, reading stops at the file's end.
        val end = minOf(bytes.size.toLong(), header.dataOffset + header.dataSize).toInt()
        val data = bytes.copyOfRange(header.dataOffset, end)
        val format = header.getFormat()
        if (format.sampleSizeInBits != 8) return Pair(format, data)
        val wide = ByteArray(data.size * 2)
        // Only the high byte is set, and the low byte stays 0. For example, 0x80 becomes 0, 0xFF
        // becomes 0x7F00, and 0x00 becomes 0x8000.
        data.forEachIndexed { i, sample -> wide[2 * i + 1] = ((sample.toInt() and 0xff) - 128).toByte() }
        // 16-bit signed samples, with the flag for big-endian byte order set to false.
        return Pair(AudioFormat(format.sampleRate, 16, format.channels, true, false), wide)
    }

    private fun toYuv(bitmap: Bitmap): Picture {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        // One ARGB int per pixel, with rows of width pixels.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val rgb = Picture.create(width, height, ColorSpace.RGB)
        val data = rgb.getPlaneData(0)
        // JCodec keeps samples as signed bytes, value - 128.
        pixels.forEachIndexed { i, color ->
            data[3 * i] = ((color shr 16 and 0xff) - 128).toByte()
            data[3 * i + 1] = ((color shr 8 and 0xff) - 128).toByte()
            data[3 * i + 2] = ((color and 0xff) - 128).toByte()
        }
        val yuv = Picture.create(width, height, ColorSpace.YUV420J)
        // Converts the RGB picture into the YUV420J picture, the colour space of the video track.
        ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J).transform(rgb, yuv)
        return yuv
    }

    private companion object {
        const val MAX_SIDE = 1280
    }
}
