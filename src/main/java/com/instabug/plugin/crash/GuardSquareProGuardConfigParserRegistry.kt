/*
 * Wires the config parser task into the ProGuard build for one variant: the task is created at
 * once, and after project evaluation the variant's ProGuard transform task, when the lookup finds
 * it, is made to depend on it.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.utilities.findTaskOrNull

import org.gradle.api.Project

internal class GuardSquareProGuardConfigParserRegistry(
    private val project: Project,
    private val variant: ApplicationVariant
) : ConfigParserRegistry() {

    override fun registerConfigTask() {
        val configParserTask = createConfigParserTask(project, variant)
        project.afterEvaluate {
            project.findTaskOrNull(
                taskNames = listOf(
                    "transformClassesAndResourcesWithProguardTransformFor${variant.name.capitalize()}"
                )
            )?.configure { it.dependsOn(configParserTask) }
        }
    }
}
