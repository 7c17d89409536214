/*
 * Base of the per-minifier registries: each registers a variant's upload tasks and calls
 * baseTaskConfigurations on them, which fills the inputs shared by every minifier from the
 * variant's first output and the extension.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider

abstract class UploadTaskRegistry {
    abstract val project: Project
    abstract val variant: ApplicationVariant
    abstract val extension: NewInstabugExtension

    abstract fun registerUploadTask(): List<TaskProvider<UploadProguardMappingFileTask>>

    /**
     * Sets every input but the default mapping file, which depends on the minifier.
     */
    protected fun UploadProguardMappingFileTask.baseTaskConfigurations() {
        // Only the first output's version code and name are sent, e.g. 7 and 1.7.
        val mainOutput = variant.outputs.first()
        versionCode.set(mainOutput.versionCode)
        versionName.set(mainOutput.versionName)
        applicationToken.set(extension.applicationToken)

        val configurations = extension.crashReportingConfigurations
        autoUploadEnabled.set(configurations.autoUploadEnabled)
        uploadUrl.set(configurations.uploadUrl)
        // The flag is true exactly when a path is set; the path is resolved against the project
        // directory.
        customFileProvided.set(configurations.mappingFilePath != null)
        configurations.mappingFilePath?.let { customMappingFile.set(project.file(it)) }
    }
}
