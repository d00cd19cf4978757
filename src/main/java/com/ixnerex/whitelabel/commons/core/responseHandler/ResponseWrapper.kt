package com.ixnerex.whitelabel.commons.core.responseHandler

import com.ixnerex.whitelabel.commons.serialization.GsonParser
import com.google.gson.JsonObject
import retrofit2.Response

object ResponseWrapper {
    /**
     * The "message" of a JSON error body, else the HTTP status message.
     */
    fun catchErrorMessage(response: Response<*>): String? = try {
        GsonParser.gson.fromJson(response.errorBody()?.charStream(), JsonObject::class.java)
            .get("message").asString
    } catch (e: Exception) {
        response.message()
    }
}
