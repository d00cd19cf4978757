package com.ixnerex.webkit.javascript

import org.json.JSONObject

/**
 * Handles one JavaScript event of the page.
 */
interface JavascriptCommand {
    fun execute(event: String, parameters: JSONObject?)
}
