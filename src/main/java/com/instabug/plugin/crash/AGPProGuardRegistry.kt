/*
 * Registers the mapping upload task for one variant minified by AGP and schedules it to run after
 * the variant's minify task; the task's inputs come from the shared base configuration plus this
 * minifier's default mapping path.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.newextensions.NewInstabugExtension
import com.instabug.plugin.utilities.findTaskOrNull

import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider

/**
 * Uploads the mapping file of AGP's own minification, R8 or ProGuard.
 */
internal class AGPProGuardRegistry(
    override val project: Project,
    override val variant: ApplicationVariant,
    override val extension: NewInstabugExtension
) : UploadTaskRegistry() {

    override fun registerUploadTask(): List<TaskProvider<UploadProguardMappingFileTask>> {
        // Registered lazily, so the block runs only when the task is first needed.
        val uploadTask = project.tasks.register(
            "uploadInstabug${variant.name.capitalize()}ProGuardMappingFile",
            UploadProguardMappingFileTask::class.java
        ) {
            // Where AGP writes it: <buildDir>/outputs/mapping/<variant>/mapping.txt
            it.defaultMappingFile.set(project.layout.buildDirectory.file("outputs/mapping/${variant.name}/mapping.txt"))
            it.baseTaskConfigurations()
        }

        // The minify task is looked up after evaluation, and R8's name is tried before ProGuard's,
        // e.g. minifyReleaseWithR8 for release; if neither exists, nothing triggers the upload
        // task.
        project.afterEvaluate {
            project.findTaskOrNull(
                listOf(
                    "minify${variant.name.capitalize()}WithR8",
                    "minify${variant.name.capitalize()}WithProguard",
                )
            )?.configure { it.finalizedBy(uploadTask) }
        }

        return listOf(uploadTask)
    }
}
