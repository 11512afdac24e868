/*
 * SoundCheki events that share one category; the action strings are what gets reported and often
 * differ from the constant, e.g. REUPLOAD sends re_upload_request.
 */
package com.elsadex.instaxminiplay.analytics4

enum class SoundChekiEvent(
    val category: String,
    val action: String
) {
    PREVIEW("SoundCheki","preview"),
    UPLOAD("SoundCheki", "upload"),
    DELETE("SoundCheki", "delete"),
    REUPLOAD("SoundCheki", "re_upload_request"),
    DOWNLOAD_VIDEO_START("SoundCheki","app_start_video_download"),
    UPLOAD_DOWNLOAD_STATUS("SoundCheki","upload_download_status"),
    EXISTING_SOUNDCHEKI_DOWNLOAD_SETTINGS("SoundCheki", "uploaded_cheki_download_option_select");

    companion object
}
