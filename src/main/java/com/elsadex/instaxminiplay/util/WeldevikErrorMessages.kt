/*
 * Turns the outcome of a camera request into a user-facing string taken from the app's resources.
 * The ResultCode picks the message. Only for WELDEVIK_ERROR does a second when, on the StatusCode,
 * pick a device-specific text. Most branches append the relevant numeric code in parentheses,
 * directly after the text with no space.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import app.bluetooth.connection.ResultCode
import camera.protocol.StatusCode
import com.elsadex.instaxminiLiPlay.R

object WeldevikErrorMessages {
    /**
     * Builds a localized message followed by the numeric code in parentheses. For WELDEVIK_ERROR the
     * text and code come from the device status. Any ResultCode not listed falls to the generic
     * message with its own code.
     */
    fun getErrorMessage(context: Context, weldevikErrorCode: ResultCode, status: StatusCode?): String = when (weldevikErrorCode) {
        // Example: if the code were 3, the result is the not-initialised text followed by "(3)".
        ResultCode.NOT_INITIALIZE -> context.getString(R.string.not_initialised_error) + "(" + weldevikErrorCode.code + ")"
        ResultCode.CONCURRENT_REQUEST -> context.getString(R.string.concurrent_request_error) + "(" + weldevikErrorCode.code + ")"
        ResultCode.CANCELLED -> context.getString(R.string.cancel_request_error) + "(" + weldevikErrorCode.code + ")"
        ResultCode.OPERATION_TIMEOUT -> context.getString(R.string.operation_timeout_error) + "(" + weldevikErrorCode.code + ")"
        ResultCode.CONNECTION_LOSE -> context.getString(R.string.connection_lost_error) + "(" + weldevikErrorCode.code + ")"
        ResultCode.INVALID_RESPONSE -> context.getString(R.string.invalid_response_error) + "(" + weldevikErrorCode.code + ")"
        ResultCode.INVALID_CHECKSUM -> context.getString(R.string.invalid_checksum_error) + "(" + weldevikErrorCode.code + ")"
        ResultCode.NOT_SUPPORTED -> context.getString(R.string.not_supported_error) + "(" + weldevikErrorCode.code + ")"
        // status is read only in this branch; for every other ResultCode it is ignored and may be
        // null.
        ResultCode.WELDEVIK_ERROR -> {
            // This when runs on a nullable value, so a null status matches no listed entry and
            // falls to the else below.
            when (status) {
                // Status branches append status.code, not weldevikErrorCode.code, so the number
                // shown is the device's status code.
                StatusCode.PENDING_RESPONSE -> context.getString(R.string.pending_response_error) + "(" + status.code + ")"
                StatusCode.CAMERA_BUSY -> context.getString(R.string.camera_busy_error) + "(" + status.code + ")"
                StatusCode.PRINTER_BUSY -> context.getString(R.string.printer_busy_error) + "(" + status.code + ")"
                StatusCode.SID_NOT_SUPPORTED -> context.getString(R.string.invalid_sid_error) + "(" + status.code + ")"
                StatusCode.PARAMETER_ERROR -> context.getString(R.string.parameter_request_error) + "(" + status.code + ")"
                StatusCode.SEQUENCE_ERROR -> context.getString(R.string.sequence_error) + "(" + status.code + ")"
                StatusCode.OTHER_USED_ERROR -> context.getString(R.string.other_used_error) + "(" + status.code + ")"
                StatusCode.SECURITY_CODE_ERROR -> context.getString(R.string.security_code_error) + "(" + status.code + ")"
                StatusCode.TIME_OUT_ERROR -> context.getString(R.string.time_out_error) + "(" + status.code + ")"
                StatusCode.LOW_POWER_ERROR -> context.getString(R.string.low_power_error) + "(" + status.code + ")"
                StatusCode.BATTERY_NO_MOUNT_ERROR -> context.getString(R.string.battery_mount_error) + "(" + status.code + ")"
                StatusCode.BATTERY_OVERHEAT_ERROR -> context.getString(R.string.battery_overheat_error) + "(" + status.code + ")"
                StatusCode.BATTERY_CHARGE_FAULT_ERROR -> context.getString(R.string.battery_charge_fault_error) + "(" + status.code + ")"
                StatusCode.FIRMWARE_NO_UPDATE_DATA_ERROR -> context.getString(R.string.firmware_no_update_data_error) + "(" + status.code + ")"
                StatusCode.FIRMWARE_UPDATE_DATA_ERROR -> context.getString(R.string.firmware_update_data_error) + "(" + status.code + ")"
                StatusCode.FIRMWARE_UPDATE_DATA_FAILURE_ERROR -> context.getString(R.string.firmware_update_data__fault_error) + "(" + status.code + ")"
                StatusCode.CAMERA_COVER_OPEN_ERROR -> context.getString(R.string.camera_cover_open_error) + "(" + status.code + ")"
                StatusCode.CAMERA_NO_FILM_ERROR -> context.getString(R.string.camera_no_film_error) + "(" + status.code + ")"
                StatusCode.CAMERA_IMAGE_ERROR -> context.getString(R.string.camera_image_error) + "(" + status.code + ")"
                StatusCode.CAMERA_NO_PAPER_ERROR -> context.getString(R.string.camera_no_paper_error) + "(" + status.code + ")"
                StatusCode.CAMERA_JAMMED_ERROR -> context.getString(R.string.camera_jammed_error) + "(" + status.code + ")"
                StatusCode.CAMERA_PRINT_FAULT_ERROR -> context.getString(R.string.camera_print_fail_error) + "(" + status.code + ")"
                // Memory-full and post-view-print map to the numbered generic camera error strings
                // rather than named ones.
                StatusCode.MEMORY_FULL_ERROR -> context.getString(R.string.camera_error_one) + "(" + status.code + ")"
                StatusCode.POST_VIEW_PRINT_ERROR -> context.getString(R.string.camera_error_two) + "(" + status.code + ")"
                // This is the only listed status whose message carries no code suffix.
                StatusCode.NOW_PRINTING_ERROR -> context.getString(R.string.camera_error_three)
                StatusCode.SW_ABNORMALITY_ERROR -> context.getString(R.string.sw_abnormal_error) + "(" + status.code + ")"
                StatusCode.HW_ABNORMALITY_ERROR -> context.getString(R.string.hw_abnormal_error) + "(" + status.code + ")"
                StatusCode.MECHA_ABNORMALITY_ERROR -> context.getString(R.string.mecha_abnormal_error) + "(" + status.code + ")"
                // UNKNOWN still shows its code. The else below covers a null or unlisted status
                // and shows the generic text with no code.
                StatusCode.UNKNOWN -> context.getString(R.string.weldevik_error) + "(" + status.code + ")"
                else -> context.getString(R.string.weldevik_error)
            }
        }
        else -> context.getString(R.string.weldevik_error) + "(" + weldevikErrorCode.code + ")"
    }
}
