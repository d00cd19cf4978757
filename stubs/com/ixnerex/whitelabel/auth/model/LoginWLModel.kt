// Stand-in for the sign-in SDK's login settings model, which is not served.
package com.ixnerex.whitelabel.auth.model

data class LoginWLModel(val companyId: String?, val loginCompanyId: String?, val domain: String?)
