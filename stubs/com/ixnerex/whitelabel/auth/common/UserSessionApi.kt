// Stand-in for the sign-in SDK's session store, which is not served: the session lives in memory
// and is set as a login would set it.
package com.ixnerex.whitelabel.auth.common

class UserSessionApi private constructor() {

    data class User(val id: String)

    data class UserSession(val accessToken: String, val user: User)

    @Volatile
    private var userSession: UserSession? = null

    fun getUserSession(): UserSession? = userSession

    fun setUserSession(session: UserSession?) {
        userSession = session
    }

    companion object {
        private val instance = UserSessionApi()

        fun get() = instance
    }
}
