/*
 * Download outcome labels; callers report label, not the constant name.
 */
package com.elsadex.instaxminiplay.analytics4

enum class DownloadResult(val label: String) {
    DOWNLOAD_SUCCESS("download_success"),
    CANCEL("cancel"),
    FAIL("fail")
}
