/*
 * Direct print events; every constant uses the DirectPrint category and differs only in the
 * reported action string.
 */
package com.elsadex.instaxminiplay.analytics4

enum class DirectPrintEvent(
    val category: String,
    val action: String
) {
    PICK_IMAGE("DirectPrint","image_pick_from_library"),
    PRINT("DirectPrint", "print"),
    EDIT("DirectPrint","edit"),
    CORRECTION("DirectPrint","correction"),
    FILTER("DirectPrint", "filter");

    companion object
}
