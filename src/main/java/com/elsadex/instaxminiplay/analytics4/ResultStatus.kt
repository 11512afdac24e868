package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read the string via label, so renaming a constant leaves it unchanged.
 */
enum class ResultStatus(val label: String) {
    OK("OK"),
    NG("NG")
}
