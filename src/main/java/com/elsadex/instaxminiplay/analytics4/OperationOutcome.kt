/*
 * Success and failure labels, reported as lowercase text through label.
 */
package com.elsadex.instaxminiplay.analytics4

enum class OperationOutcome(val label: String) {
    SUCCESS("success"),
    FAILURE("failure")
}
