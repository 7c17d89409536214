package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.newextensions.NewInstabugExtension
import com.instabug.plugin.utilities.findTaskOrNull

import java.nio.file.Paths

import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider

internal class GuardSquareProGuardRegistry(
    override val project: Project,
    override val variant: ApplicationVariant,
    override val extension: NewInstabugExtension
) : UploadTaskRegistry() {

    override fun registerUploadTask(): List<TaskProvider<UploadProguardMappingFileTask>> {
        val uploadTask = project.tasks.register(
            "uploadInstabug${variant.name.capitalize()}GuardSquareProGuardMappingFile",
            UploadProguardMappingFileTask::class.java
        ) {
            // For a variant named release this resolves to
            // buildDir/outputs/proguard/release/mapping/mapping.txt, and it is wrapped in a
            // provider so the file is resolved lazily.
            val defaultMappingFileProvider = project.buildDir.path.run {
                Paths.get(
                    this,
                    "outputs",
                    "proguard",
                    variant.name,
                    "mapping",
                    "mapping.txt"
                )
            }.let { project.layout.file(project.provider { project.file(it.toFile()) }) }

            it.defaultMappingFile.set(defaultMappingFileProvider)
            it.baseTaskConfigurations()
        }

        // Make the upload mapping file task run after proguard task
        project.afterEvaluate {
            project.findTaskOrNull(
                taskNames = listOf(
                    "transformClassesAndResourcesWithProguardTransformFor${variant.name.capitalize()}"
                )
            )?.configure { it.finalizedBy(uploadTask) }
        }

        return listOf(uploadTask)
    }
}
