package com.instabug.plugin.crash.utilities

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.AGPProGuardRegistry
import com.instabug.plugin.crash.GuardSquareDexGuardRegistry
import com.instabug.plugin.crash.GuardSquareProGuardRegistry
import com.instabug.plugin.crash.UploadTaskRegistry
import com.instabug.plugin.newextensions.NewInstabugExtension
import com.instabug.plugin.utilities.createNewInstabugExtensionIfNotCreated
import org.gradle.api.Project
import java.util.Locale

fun String.capitalize(): String = replaceFirstChar { it.titlecase(Locale.ROOT) }

class VariantConfigurations(val isWhitelisted: Boolean)

fun ApplicationVariant.getConfigurations(extension: NewInstabugExtension): VariantConfigurations {
    val variantNames = extension.crashReportingConfigurations.variantNames
    return VariantConfigurations(isWhitelisted = variantNames.isEmpty() || name in variantNames)
}

/**
 * AGP's own minification, or, with experimental support on, GuardSquare's ProGuard or DexGuard
 * (both of which want AGP's minifyEnabled off).
 */
fun ApplicationVariant.isMinificationEnabled(
    project: Project,
    experimentalGuardSquareSupportEnabled: Boolean
): Boolean = isAGPProGuardMinificationEnabled(project) || experimentalGuardSquareSupportEnabled &&
        (isGuardSquareProGuardMinificationEnabled(project) || isGuardSquareDexGuardMinificationEnabled(project))

/**
 * GuardSquare's plugins count only with experimental support on; without it, a variant is AGP's
 * whatever else is applied.
 */
private fun Project.isGuardSquarePluginUsed(pluginId: String) =
    createNewInstabugExtensionIfNotCreated().crashReportingConfigurations.experimentalGuardSquareSupportEnabled &&
            pluginManager.hasPlugin(pluginId)

fun ApplicationVariant.isGuardSquareProGuardMinificationEnabled(project: Project) =
    project.isGuardSquarePluginUsed("com.guardsquare.proguard")

fun ApplicationVariant.isGuardSquareDexGuardMinificationEnabled(project: Project) =
    project.isGuardSquarePluginUsed("dexguard")

@Suppress("UNUSED_PARAMETER")
fun ApplicationVariant.isAGPProGuardMinificationEnabled(project: Project) = isMinifyEnabled

/**
 * Chosen in the order of ConfigParserRegistryFactory, so that both tasks follow the same minifier.
 */
fun ApplicationVariant.getUploadRegistry(project: Project, extension: NewInstabugExtension): UploadTaskRegistry? =
    when {
        isGuardSquareProGuardMinificationEnabled(project) -> GuardSquareProGuardRegistry(project, this, extension)
        isGuardSquareDexGuardMinificationEnabled(project) -> GuardSquareDexGuardRegistry(project, this, extension)
        isAGPProGuardMinificationEnabled(project) -> AGPProGuardRegistry(project, this, extension)
        else -> null
    }
