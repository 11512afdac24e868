package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read label, so reported text comes from these strings, not the constant names.
 */
enum class TransferOutcome(val label: String) {
    SUCCESS("success"),
    FAILURE("failure")
}
