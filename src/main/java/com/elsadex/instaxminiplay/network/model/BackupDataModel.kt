package com.elsadex.instaxminiplay.network.model

/** One uploaded sound cheki as a backup holds it. */
data class BackupDataModel(
    val uId: String,
    val imageFilePath: String?,
    val audioFilePath: String?,
    val imageUploadStatus: Int,
    val audioUploadStatus: Int,
    val deleteStatus: Int,
    val deviceId: String?,
    val firmwareVersion: String?,
    val creationDateTime: String?,
    val password: String?,
    val urlPath: String?,
    val downloadStatus: Int?,
    val soundChekiExpiryDate: String?
)
