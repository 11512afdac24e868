/*
 * Print events in category Print, whose action names the printing route used.
 */
package com.elsadex.instaxminiplay.analytics4

enum class PrintMethod(
    val category: String,
    val action: String
) {
    DIRECT_PRINT("Print","DirectPrint"),
    CAMERA_REMOTE("Print", "CameraRemote");

    companion object
}
