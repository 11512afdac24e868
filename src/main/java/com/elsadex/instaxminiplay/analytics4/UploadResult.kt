/*
 * Upload outcome labels that separate web upload failures from camera communication failures.
 */
package com.elsadex.instaxminiplay.analytics4

enum class UploadResult(val label: String) {
    SUCCESS("success"),
    FAILURE_WEB_UPLOAD("failure_web_upload"),
    FAILURE_CAMERA_COMMUNICATION("failure_camera_communication")
}
