/*
 * Makes the variant's DexGuard APK or AAB task depend on the config-parsing task, using the same
 * flow as the other registries: register now, then wire after evaluation.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.utilities.findTaskOrNull
import org.gradle.api.Project

class DexGuardConfigParserRegistry(
    private val project: Project,
    private val variant: ApplicationVariant,
) : ConfigParserRegistry() {

    override fun registerConfigTask() {
        val configParserTaskProvider = createConfigParserTask(project, variant)

        // The lookup happens after evaluation; if neither DexGuard task is found, the config task
        // is registered but nothing depends on it.
        project.afterEvaluate {
            project.findTaskOrNull(
                listOf(
                    "dexguardApk${variant.name.capitalize()}",
                    "dexguardAab${variant.name.capitalize()}"
                )
            )?.configure {
                it.dependsOn(configParserTaskProvider)
            }
        }
    }
}
