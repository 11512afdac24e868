package com.elsadex.instaxminiplay.analytics4

/**
 * Callers read gaLabel, so reported text comes from these strings, not the constant names.
 */
enum class TransferOutcome(val gaLabel: String) {
    SUCCESS("success"),
    FAILURE("failure")
}
