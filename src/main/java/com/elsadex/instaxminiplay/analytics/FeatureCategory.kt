package com.elsadex.instaxminiplay.analytics

/**
 * Feature categories, each carrying the category name it is reported under.
 */
enum class FeatureCategory(val categoryName: String) {
    /**
     * The reported names drop underscores except PRINT_GALLERY, so they cannot be derived from the
     * constant names.
     */
    SOUND_CHEKI("SOUNDCHEKI"),
    CAMERA_REMOTE("CAMERAREMOTE"),
    SHORTCUT("SHORTCUT"),
    DIRECT_PRINT("DIRECTPRINT"),
    PRINT_GALLERY("PRINT_GALLERY"),
    SETTINGS("SETTINGS")
}
