package com.ixnerex.whitelabel.commons.services

import java.util.UUID

/**
 * The unit of work of this run of the installation, sent with every request and to auth.
 */
object InstallationContext {
    val uow: String = UUID.randomUUID().toString()
}
