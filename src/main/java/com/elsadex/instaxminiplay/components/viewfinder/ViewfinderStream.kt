package com.elsadex.instaxminiplay.components.viewfinder

import android.graphics.Bitmap
import java.io.DataInputStream

/**
 * Data input stream used by the viewfinder.
 */
class ViewfinderStream protected constructor() : DataInputStream(null) {
    /**
     * Image from the stream.
     *
     * @throws NullPointerException Always, as no image can be read here
     */
    val bitmap: Bitmap?
        get() {
            // The getter always throws, so no caller ever receives a bitmap, not even null.
            throw NullPointerException()
        }

    companion object Defaults
}
