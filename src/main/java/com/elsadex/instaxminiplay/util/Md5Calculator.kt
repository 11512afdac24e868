/*
 * Computes a file's MD5 digest as a lowercase hexadecimal string of exactly 32 characters. It
 * returns null if the algorithm is unavailable or the file cannot be opened. Read errors are
 * rethrown as RuntimeException, and the stream is always closed.
 */
package com.elsadex.instaxminiplay.util

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Calculator {

    private var TAG = "MD5"

    /**
     * Reads the file in 8192-byte chunks and feeds each chunk to the digest until read reports end
     * of file.
     */
    fun computeMd5(updateFile: File): String? {
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Exception while getting digest", e)
            return null
        }
        val inputStream: InputStream
        try {
            inputStream = FileInputStream(updateFile)
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Exception while getting FileInputStream", e)
            return null
        }
        val buffer = ByteArray(8192)
        var read: Int
        try {
            read = inputStream.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            val md5sum = digest.digest()
            // The signum of 1 keeps the 128-bit value positive, and toString(16) drops leading
            // zeros. The %32s format plus the space-to-zero replacement restores them, so a
            // 31-character result gains one leading '0'.
            val bigInt = BigInteger(1, md5sum)
            var output = bigInt.toString(16)
            output = String.format("%32s", output).replace(' ', '0')
            return output
        } catch (e: IOException) {
            throw RuntimeException("Unable to process file for MD5", e)
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                Log.e(TAG, "Exception on closing MD5 input stream", e)
            }
        }
    }
}
