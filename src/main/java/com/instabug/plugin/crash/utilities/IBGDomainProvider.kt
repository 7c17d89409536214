package com.instabug.plugin.crash.utilities

/**
 * The domain read from instabug_config.json, handed from the config task to the upload task.
 */
object IBGDomainProvider {
    @Volatile
    private var domain: String? = null

    fun setInstabugDomain(domain: String) {
        this.domain = domain
    }

    fun getInstabugDomain(): String? = domain
}
