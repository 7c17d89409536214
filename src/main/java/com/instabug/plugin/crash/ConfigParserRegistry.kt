/*
 * Base for the registries that register the Instabug config-processing task; subclasses decide
 * which build tasks depend on it.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.InstabugConfigTask
import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider

abstract class ConfigParserRegistry {

    abstract fun registerConfigTask()

    protected fun createConfigParserTask(project: Project, variant: ApplicationVariant)
        : TaskProvider<InstabugConfigTask> {
        // The name uses the raw variant name, so variant "release" gives
        // "processInstabugConfigForrelease".
        return project.tasks.register(
            "processInstabugConfigFor${variant.name}",
            InstabugConfigTask::class.java
        ) {
            // The block runs when the task is realized, and passes the project directory as an
            // absolute path along with the variant's flavor and build type.
            it.projectDir.set(project.projectDir.absolutePath)
            it.flavorName.set(variant.flavorName)
            it.buildType.set(variant.buildType)
        }
    }
}
