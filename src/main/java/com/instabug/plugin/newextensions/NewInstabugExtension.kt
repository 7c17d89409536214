package com.instabug.plugin.newextensions

import org.gradle.api.Action

/**
 * The `instabug { }` block of an app's build script.
 */
open class NewInstabugExtension {
    /**
     * Sent with every mapping file; the upload fails without it.
     */
    var applicationToken: String? = null

    /**
     * Rewrites Compose navigation's composable calls to the SDK's own variant.
     */
    var captureComposeNavigationDestinations: Boolean = false

    val crashReportingConfigurations = CrashReportingConfigurations()

    fun crashReportingConfigurations(action: Action<CrashReportingConfigurations>) =
        action.execute(crashReportingConfigurations)
}

open class CrashReportingConfigurations {
    /**
     * Lets a variant minified by GuardSquare's ProGuard or DexGuard plugin upload its mapping file.
     */
    var experimentalGuardSquareSupportEnabled: Boolean = false

    var autoUploadEnabled: Boolean = true

    /**
     * Overrides the URL built from the domain in instabug_config.json.
     */
    var uploadUrl: String? = null

    /**
     * Uploads this file instead of the minifier's default mapping file.
     */
    var mappingFilePath: String? = null

    /**
     * The variants whose mapping files are uploaded; empty means every minified variant.
     */
    var variantNames: List<String> = emptyList()
}
