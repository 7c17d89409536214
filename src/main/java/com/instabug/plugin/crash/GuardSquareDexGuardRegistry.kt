/*
 * Registers two mapping-file upload tasks for a DexGuard variant, one for APK output and one for
 * bundle output. Each task gets a default mapping path under the build directory. After
 * evaluation, each upload is attached as a finalizer of the matching DexGuard task, so it runs
 * once that task finishes. Both providers are returned even when the DexGuard tasks are never
 * found.
 */
package com.instabug.plugin.crash

import com.android.build.api.variant.ApplicationVariant
import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import com.instabug.plugin.crash.utilities.capitalize
import com.instabug.plugin.newextensions.NewInstabugExtension
import com.instabug.plugin.utilities.findTaskOrNull
import org.gradle.api.Project
import org.gradle.api.tasks.TaskProvider
import java.nio.file.Paths

class GuardSquareDexGuardRegistry(
    override val project: Project,
    override val variant: ApplicationVariant,
    override val extension: NewInstabugExtension,
) : UploadTaskRegistry() {

    override fun registerUploadTask(): List<TaskProvider<UploadProguardMappingFileTask>> {
        val apkUploadTask =
            project.tasks.register(
                "uploadInstabug${variant.name.capitalize()}GuardSquareDexGuardApkMappingFile",
                UploadProguardMappingFileTask::class.java
            ) {
                // For variant "release" this resolves to
                // <buildDir>/outputs/dexguard/mapping/apk/release/mapping.txt.
                val path = Paths.get(
                    project.buildDir.path,
                    "outputs", "dexguard", "mapping", "apk", variant.name, "mapping.txt"
                )
                // The file is wrapped in a provider, so the path is resolved as a project file
                // only when the property is read.
                it.defaultMappingFile.set(project.layout.file(project.provider { project.file(path.toFile()) }))

                it.baseTaskConfigurations()
            }
        // If dexguardApk for this variant is missing, the APK upload task is registered but no
        // build task triggers it.
        project.afterEvaluate {
            project.findTaskOrNull("dexguardApk${variant.name.capitalize()}")?.configure {
                it.finalizedBy(apkUploadTask)
            }
        }

        val bundleUploadTask =
            project.tasks.register(
                "uploadInstabug${variant.name.capitalize()}GuardSquareDexGuardBundleMappingFile",
                UploadProguardMappingFileTask::class.java
            ) {
                // This uses the same layout as the APK path but under the bundle folder, so the
                // two uploads read separate mapping files.
                val path = Paths.get(
                    project.buildDir.path,
                    "outputs", "dexguard", "mapping", "bundle", variant.name, "mapping.txt"
                )
                it.defaultMappingFile.set(project.layout.file(project.provider { project.file(path.toFile()) }))

                it.baseTaskConfigurations()
            }
        project.afterEvaluate {
            // The bundle upload follows the AAB task only; APK and AAB builds each trigger just
            // their own upload.
            project.findTaskOrNull("dexguardAab${variant.name.capitalize()}")?.configure {
                it.finalizedBy(bundleUploadTask)
            }
        }

        // The APK provider comes first in the list and the bundle provider second.
        return listOf(apkUploadTask, bundleUploadTask)
    }
}
