/*
 * Lists outcomes for server-backed operations: success, authorization, response, communication,
 * duplicate or missing data, and user-account errors.
 */
package com.elsadex.instaxminiplay.util

enum class ResultCode {
    OK,
    UNAUTHORIZED,
    INVALID_RESPONSE,
    COMMUNICATION_ERROR,
    DUPLICATE_DATA_FOUND_SERVER_ERROR,
    NO_DATA_FOUND_IN_SERVER_ERROR,
    USER_ALREADY_EXIST_ERROR,
    USER_INVALID_CREDENTIALS
}
