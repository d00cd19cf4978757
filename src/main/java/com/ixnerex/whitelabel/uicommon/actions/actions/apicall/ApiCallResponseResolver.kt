package com.ixnerex.whitelabel.uicommon.actions.actions.apicall

import com.ixnerex.whitelabel.commons.serialization.GsonParser
import com.google.gson.JsonObject

/**
 * Takes the responses whose "type" is its own, parses them as responseClass and hands them on.
 */
abstract class ApiCallResponseResolver<T : ApiResponseContent>(
    private val type: String,
    private val responseClass: Class<T>,
    private val handler: (ApiResponseContent) -> Unit
) {
    fun resolve(response: JsonObject): Boolean {
        val responseType = response.get(TYPE)?.takeIf { it.isJsonPrimitive }?.asString
        if (responseType != type) return false
        handler(GsonParser.gson.fromJson(response, responseClass))
        return true
    }

    private companion object {
        const val TYPE = "type"
    }
}
