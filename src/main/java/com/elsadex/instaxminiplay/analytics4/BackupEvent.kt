/*
 * Backup and restore events, both in one category, told apart by action.
 */
package com.elsadex.instaxminiplay.analytics4

enum class BackupEvent(
    val category: String,
    val action: String
) {
    BACKUP("Soundcheki_Backup","upload"),
    RESTORE("Soundcheki_Backup","download");

    companion object
}
