/*
 * Print result labels; FAILED reports the text failure, not failed.
 */
package com.elsadex.instaxminiplay.analytics4

enum class PrintResult(val label: String) {
    PRINT("print"),
    CANCEL("cancel"),
    FAILED("failure")
}
