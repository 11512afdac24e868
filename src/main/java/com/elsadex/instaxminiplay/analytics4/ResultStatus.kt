package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read the string via gaLabel, so renaming a constant leaves it unchanged.
 */
enum class ResultStatus(val gaLabel: String) {
    OK("OK"),
    NG("NG")
}
