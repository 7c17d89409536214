package com.instabug.plugin.logging

import org.gradle.api.logging.Logger

/**
 * Writes the plugin's messages to the build's log. Set up by the plugin when it is applied.
 */
class InstabugPluginLogger private constructor(private val logger: Logger) {

    fun log(message: String) = logger.lifecycle(message)

    companion object {
        @Volatile
        private var instance: InstabugPluginLogger? = null

        fun init(logger: Logger) {
            instance = InstabugPluginLogger(logger)
        }

        fun getInstance(): InstabugPluginLogger? = instance
    }
}
