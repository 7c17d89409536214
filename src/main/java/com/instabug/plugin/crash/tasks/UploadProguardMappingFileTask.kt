/*
 * Uploads a variant's mapping file as a multipart form together with the OS, application token and
 * app version. The action first honours the auto-upload switch, then picks the custom or default
 * mapping file and requires a token. It takes the URL from an explicit setting, else from the
 * domain stored by the config task, else from a fixed default host. A failure while building or
 * sending the request, or a result above 299, fails the build.
 */
package com.instabug.plugin.crash.tasks

import com.instabug.plugin.crash.utilities.IBGDomainProvider
import com.instabug.plugin.networking.FileUploader

import java.io.File

import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.TaskAction

abstract class UploadProguardMappingFileTask : DefaultTask() {

    @get:InputFiles
    abstract val defaultMappingFile: RegularFileProperty

    @get:InputFiles
    @get:Optional
    abstract val customMappingFile: RegularFileProperty

    @get:Input
    abstract val customFileProvided: Property<Boolean>

    @get:Input
    abstract val versionCode: Property<Int>

    @get:Input
    abstract val versionName: Property<String>

    @get:Input
    @get:Optional
    abstract val applicationToken: Property<String?>

    @get:Input
    abstract val autoUploadEnabled: Property<Boolean>

    @get:Input
    @get:Optional
    abstract val uploadUrl: Property<String?>

    /**
     * Code 12 and name 1.2 give {"code":"12", "name":"1.2"}, so the code is sent as a quoted
     * string.
     */
    private val applicationVersion: String
        get() = APPLICATION_VERSION.format(versionCode.get(), versionName.get())

    @TaskAction
    fun uploadMappingFile() {
        if (!autoUploadEnabled.get()) {
            logger.warn("Instabug: Auto upload is disabled in plugin configurations .. skipping mapping upload")
            return
        }

        val mappingFile = getMappingFile()
        val applicationToken = this.applicationToken.orNull
            ?: throw GradleException("Please add your application token to the plugin configuration.")

        val uploadUrl = uploadUrlOrDefault()

        logger.warn("Instabug: Mapping file is being uploaded to $uploadUrl ...")
        runCatching {
            FileUploader(uploadUrl, Charsets.UTF_8).apply {
                addFormField(FORM_FIELD_KEY_OS, OS_FIELD_VALUE_ANDROID)
                addFormField(FORM_FIELD_KEY_APP_TOKEN, applicationToken)
                addFormField(FORM_FIELD_KEY_APP_VERSION, applicationVersion)
                addFilePart(FORM_FIELD_KEY_FILE, mappingFile)
            }.run { upload() }
        }.getOrElse { throw GradleException("Error while uploading mapping files.") }.takeIf { it <= 299 }
            ?: throw GradleException("Error while uploading mapping files.")

        logger.warn("Instabug: Mapping files were uploaded successfully")
    }

    /**
     * The choice rests on the customFileProvided flag alone: when it is true the default file is
     * never used as a fallback, and a missing file at the chosen path fails the task.
     */
    private fun getMappingFile(): File =
        if (customFileProvided.get())
            customMappingFile.get().asFile.takeIf { it.exists() }
                ?: throw GradleException("Could not find mapping files in the provided path.")
        else
            defaultMappingFile.get().asFile.takeIf { it.exists() }
                ?: throw GradleException("Could not find mapping files.")

    /**
     * An explicitly set uploadUrl wins. Otherwise the host comes from the stored domain, and a
     * fixed host is used when no domain was set.
     */
    private fun uploadUrlOrDefault(): String =
        if (uploadUrl.isPresent) {
            uploadUrl.get()!!
        } else {
            IBGDomainProvider.getInstabugDomain()?.let { String.format(MAPPING_UPLOAD_URL, it) }
                ?: String.format(MAPPING_UPLOAD_URL, "api.instabug.com")
        }

}
