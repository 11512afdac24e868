package com.elsadex.instaxminiplay.analytics4

/**
 * The labels match TransferOutcome's, but the two are separate types and not interchangeable.
 */
enum class OperationOutcome(val gaLabel: String) {
    SUCCESS("success"),
    FAILURE("failure")
}
