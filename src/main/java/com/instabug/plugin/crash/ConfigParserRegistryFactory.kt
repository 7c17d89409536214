/*
 * Picks the config-parser registry for a variant from its minification setup, or returns null when
 * none of the checked setups is enabled.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.isAGPProGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isGuardSquareDexGuardMinificationEnabled
import com.instabug.plugin.crash.utilities.isGuardSquareProGuardMinificationEnabled
import org.gradle.api.Project

object ConfigParserRegistryFactory {

    fun getConfigParserRegistry(
        project: Project,
        variant: ApplicationVariant,
    ): ConfigParserRegistry? {
        // Checks run in order and the first match wins: GuardSquare ProGuard comes before
        // DexGuard, and DexGuard comes before AGP minification, so a variant meeting more than one
        // check gets the earlier registry.
        return when {
            variant.isGuardSquareProGuardMinificationEnabled(project) -> {
                GuardSquareProGuardConfigParserRegistry(project, variant)
            }

            variant.isGuardSquareDexGuardMinificationEnabled(project) -> {
                DexGuardConfigParserRegistry(project, variant)
            }

            variant.isAGPProGuardMinificationEnabled(project) -> {
                AGPProGuardConfigParserRegistry(project, variant)
            }

            else -> null
        }
    }
}
