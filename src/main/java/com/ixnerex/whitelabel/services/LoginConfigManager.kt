/*
 * Reads three RemoteConfig keys: the login model, the AND_US_AND_ATH_CONFIG object turned back
 * into a JSON string, and the loyalty country array as a list. Each returns null when its key is
 * missing.
 */
package com.ixnerex.whitelabel.services

import com.ixnerex.whitelabel.auth.model.LoginWLModel
import com.ixnerex.whitelabel.commons.utils.RemoteConfig
import com.google.gson.JsonObject

/**
 * The login settings that auth takes from remote config.
 */
object LoginConfigManager {
    fun obtainLoginConfig(): LoginWLModel? =
        RemoteConfig.getProperty("AND_LOGIN_CONFIG", LoginWLModel::class.java)

    fun obtainUsAndAthConfigJson(): String? =
        RemoteConfig.getProperty("AND_US_AND_ATH_CONFIG", JsonObject::class.java)?.toString()

    fun obtainLoyaltyEnabledCountries(): List<String>? =
        RemoteConfig.getProperty("AND_LOYALTY_ENABLED_COUNTRIES", Array<String>::class.java)?.toList()
}
