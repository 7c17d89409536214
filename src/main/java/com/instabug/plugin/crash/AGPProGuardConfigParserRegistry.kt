/*
 * Wires the config-parsing task into AGP minification for one variant. The task is registered at
 * once, and after evaluation the variant's R8 or ProGuard minify task is made to depend on it.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.utilities.findTaskOrNull
import org.gradle.api.Project

class AGPProGuardConfigParserRegistry(
    private val project: Project,
    private val variant: ApplicationVariant,
) : ConfigParserRegistry() {

    override fun registerConfigTask() {
        val configParserTaskProvider = createConfigParserTask(project, variant)

        // The lookup waits for afterEvaluate; if no task with either name is found, nothing
        // depends on the config task.
        project.afterEvaluate {
            project.findTaskOrNull(
                listOf(
                    "minify${variant.name.capitalize()}WithR8",
                    "minify${variant.name.capitalize()}WithProguard",
                )
            )?.configure {
                it.dependsOn(configParserTaskProvider)
            }
        }
    }
}
