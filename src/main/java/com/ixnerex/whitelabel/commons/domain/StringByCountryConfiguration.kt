package com.ixnerex.whitelabel.commons.domain

/**
 * A remote config value that holds one string per country code.
 */
class StringByCountryConfiguration : HashMap<String, String>() {
    fun getItem(countryCode: String): String? = get(countryCode)
}
