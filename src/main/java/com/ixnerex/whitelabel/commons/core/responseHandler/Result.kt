package com.ixnerex.whitelabel.commons.core.responseHandler

/**
 * The outcome of an API call: status "SUCCESS" with its data, or an error status with a message.
 */
data class Result<T>(val status: String, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?) = Result(SUCCESS, data, null)
        fun <T> authenticationError(message: String?) = Result<T>("AUTHENTICATION_ERROR", null, message)
        fun <T> clientError(message: String?) = Result<T>("CLIENT_ERROR", null, message)
        fun <T> serverError() = Result<T>("SERVER_ERROR", null, null)
        fun <T> unexpectedError() = Result<T>("UNEXPECTED_ERROR", null, null)

        private const val SUCCESS = "SUCCESS"
    }
}
