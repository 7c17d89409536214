/*
 * Wires the plugin into an app's build when applied: it points the plugin logger at the project's
 * log, creates the instabug extension if it is absent, applies the crash plugin, and registers the
 * Compose instrumentation factory for each variant once the Android application plugin is present.
 */
package com.instabug.plugin

import com.android.build.api.instrumentation.InstrumentationScope
import com.instabug.plugin.core.CoreAsmClassFactory
import com.instabug.plugin.crash.InstabugCrashPlugin
import com.instabug.plugin.logging.InstabugPluginLogger
import com.instabug.plugin.utilities.createNewInstabugExtensionIfNotCreated
import com.instabug.plugin.utilities.getAndroidExtension
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * The plugin that an app's build applies by id: crash reporting's mapping upload and the Compose
 * navigation instrumentation.
 */
class InstabugPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        InstabugPluginLogger.init(project.logger)
        val extension = project.createNewInstabugExtensionIfNotCreated()
        project.pluginManager.apply(InstabugCrashPlugin::class.java)

        // withPlugin runs the block now if the Android application plugin is already applied, or
        // when it is applied later; without that plugin the extension still exists but no factory
        // is registered.
        project.pluginManager.withPlugin("com.android.application") {
            project.getAndroidExtension()?.onVariants { variant ->
                variant.instrumentation.transformClassesWith(
                    CoreAsmClassFactory::class.java,
                    InstrumentationScope.ALL
                ) { it.captureComposeNavigationDestinations.set(extension.captureComposeNavigationDestinations) }
            }
        }
    }
}
