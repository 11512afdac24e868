/*
 * Lists six menu entries as a plain enum with no fields or methods.
 */
package com.elsadex.instaxminiplay.util

enum class MenuItem2 {
    SOUND_CHEKI, REMOTE_MODE, CUSTOMIZE, SMART_PRINT, PRINT_GALLERY, SETTINGS
}
