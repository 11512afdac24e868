/*
 * Download OK and NG labels; the reported text keeps the mixed case shown.
 */
package com.elsadex.instaxminiplay.analytics4

enum class DownloadStatus(val label: String) {
    DOWNLOAD_OK("download_OK"),
    DOWNLOAD_NG("download_NG")
}
