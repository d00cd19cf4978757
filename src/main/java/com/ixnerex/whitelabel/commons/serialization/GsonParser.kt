/*
 * A single Gson instance with default settings, shared by its callers.
 */
package com.ixnerex.whitelabel.commons.serialization

import com.google.gson.Gson

object GsonParser {
    val gson: Gson = Gson()
}
