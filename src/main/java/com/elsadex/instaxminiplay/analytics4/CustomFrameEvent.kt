/*
 * Custom frame creation and deletion events, sharing the CustomFrame category.
 */
package com.elsadex.instaxminiplay.analytics4

enum class CustomFrameEvent(
    val category: String,
    val action: String
) {
    CREATION("CustomFrame","creation"),
    DELETION("CustomFrame", "deletion");

    companion object
}
