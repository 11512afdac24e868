/*
 * Single constant, used by AnalyticsEvents.trackSoundchekiDownloadStart.
 */
package com.elsadex.instaxminiplay.analytics4

enum class InstallEvent(val category: String, val action: String) {
    FOR_DOWNLOAD_SOUNDCHEKI("Install_User", "for_download");

    companion object
}
