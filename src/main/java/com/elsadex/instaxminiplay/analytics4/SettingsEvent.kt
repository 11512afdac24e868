/*
 * Settings events, all in category Settings; action strings differ from constant names, e.g.
 * VIEW_PRIVACY_POLICY reports private_policy and BTC_CONNECTION reports bt_Connection_bt.
 */
package com.elsadex.instaxminiplay.analytics4

enum class SettingsEvent(
    val category: String,
    val action: String
) {
    BTC_CONNECTION("Settings","bt_Connection_bt"),
    VIEW_PRIVACY_POLICY("Settings","private_policy"),
    VIEW_FAQ("Settings","faq"),
    VIEW_OSS("Settings","oss"),
    VIEW_INSTRUCTION_MANUAL("Settings","instruction_manual"),
    SET_SOUNDCHEKI_DOWNLOAD_OPTION("Settings","btn_video_download"),
    SET_ANALYTICS_COLLECTION_OPTION("Settings", "Data_getting_availability");

    companion object
}
