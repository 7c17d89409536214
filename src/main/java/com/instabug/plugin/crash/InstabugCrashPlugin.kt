package com.instabug.plugin.crash

import com.instabug.plugin.crash.utilities.getConfigurations
import com.instabug.plugin.crash.utilities.getUploadRegistry
import com.instabug.plugin.crash.utilities.isMinificationEnabled
import com.instabug.plugin.utilities.createNewInstabugExtensionIfNotCreated
import com.instabug.plugin.utilities.getAndroidExtension

import org.gradle.api.Plugin
import org.gradle.api.Project

internal class InstabugCrashPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // Created before the Android check, so the extension exists even when the Android
        // application plugin is never applied.
        val extension = project.createNewInstabugExtensionIfNotCreated()

        // withPlugin runs this block once the Android application plugin is applied, whether that
        // happens before or after this plugin.
        project.pluginManager.withPlugin("com.android.application") {

            val androidExt = project.getAndroidExtension()

            // Without an Android extension no variant gets any task.
            androidExt?.onVariants { variant ->
                // check if the variant is minified, taking the experimental guard square support into account
                val isObfuscationEnabled = variant.isMinificationEnabled(
                    project = project,
                    experimentalGuardSquareSupportEnabled = extension.crashReportingConfigurations.experimentalGuardSquareSupportEnabled
                )

                // get crash reporting variant configurations
                val variantConfigs = variant.getConfigurations(extension)

                // check if variant name is white listed
                val isWhiteListed = variantConfigs.isWhitelisted

                // we only handle the case if the variant is minimized and is white listed
                if (!isObfuscationEnabled || !isWhiteListed) return@onVariants

                // Create and register the upload mapping file task
                val uploadTaskRegistry: UploadTaskRegistry? = variant.getUploadRegistry(
                    project = project,
                    extension = extension
                )

                // A null registry skips the upload task only; the config parser task below is
                // still registered.
                uploadTaskRegistry?.registerUploadTask()

                // create and register the config parser task
                val configParserRegistry: ConfigParserRegistry? =
                    ConfigParserRegistryFactory.getConfigParserRegistry(
                        project = project,
                        variant = variant
                    )

                configParserRegistry?.registerConfigTask()
            }
        }
    }
}
