/*
 * Checks which tasks the plugin registers per variant and how they attach to minification. The
 * upload task finalizes the minify task and points at that minifier's default mapping file, and
 * the minify task depends on the config task. Cases are AGP's R8, a variant the extension
 * excludes, GuardSquare ProGuard with experimental support off and on, and DexGuard with separate
 * APK and bundle tasks.
 */
package com.instabug.plugin

import com.instabug.plugin.crash.tasks.UploadProguardMappingFileTask
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import proguard.gradle.plugin.android.dsl.ProGuardAndroidExtension
import java.io.File

class MappingUploadWiringTest {
    @TempDir
    lateinit var dir: File

    private fun Project.uploadTask(name: String) = tasks.getByName(name) as UploadProguardMappingFileTask

    private fun Project.assertWired(minifyTask: String, uploadTask: String, defaultFile: String) {
        val minify = tasks.getByName(minifyTask)
        // finalizedBy is resolved against the minify task to get the actual task objects.
        assertTrue(uploadTask(uploadTask) in minify.finalizedBy.getDependencies(minify), "$minifyTask finalized by $uploadTask")
        assertEquals(File(buildDir, defaultFile), uploadTask(uploadTask).defaultMappingFile.get().asFile)
    }

    /**
     * Matches only dependencies added as task providers, by name.
     */
    private fun Task.dependsOnTask(name: String) = dependsOn.any { it is TaskProvider<*> && it.name == name }

    /**
     * A project minified by a GuardSquare plugin instead of AGP, with experimental support on or off.
     */
    private fun guardSquareProject(pluginId: String, experimental: Boolean) = androidProject(dir) {
        pluginManager.apply(pluginId)
        // AGP's minification is off, so only the GuardSquare plugin minifies release.
        android.buildTypes.getByName("release").isMinifyEnabled = false
        // Gives the ProGuard plugin a release configuration; skipped when the applied plugin adds
        // no ProGuardAndroidExtension.
        extensions.findByType(ProGuardAndroidExtension::class.java)?.configurations?.create("release") {
            it.defaultConfiguration("proguard-android.txt")
        }
        instabug.crashReportingConfigurations.experimentalGuardSquareSupportEnabled = experimental
    }

    @Test
    fun `an R8-minified variant gets the upload and config tasks around its minify task, others none`() {
        val project = androidProject(dir)

        project.assertWired("minifyReleaseWithR8", "uploadInstabugReleaseProGuardMappingFile", "outputs/mapping/release/mapping.txt")
        // The config task runs before R8, and the upload task after it.
        assertTrue(project.tasks.getByName("minifyReleaseWithR8").dependsOnTask("processInstabugConfigForrelease"))
        // Debug is not minified, so it gets neither task.
        assertNull(project.tasks.findByName("uploadInstabugDebugProGuardMappingFile"))
        assertNull(project.tasks.findByName("processInstabugConfigFordebug"))
    }

    @Test
    fun `a variant that the extension does not allow gets no task`() {
        // A non-empty list without release excludes release, even though it is minified.
        val project = androidProject(dir) { instabug.crashReportingConfigurations.variantNames = listOf("staging") }

        assertNull(project.tasks.findByName("uploadInstabugReleaseProGuardMappingFile"))
        assertNull(project.tasks.findByName("processInstabugConfigForrelease"))
    }

    @Test
    fun `GuardSquare ProGuard counts only with experimental support on`() {
        // The GuardSquare plugin is ignored without experimental support, and with AGP's
        // minification off no upload task is registered at all.
        assertFalse(guardSquareProject("com.guardsquare.proguard", experimental = false).tasks.names.any { it.startsWith("uploadInstabug") })

        val project = guardSquareProject("com.guardsquare.proguard", experimental = true)
        val transform = "transformClassesAndResourcesWithProguardTransformForRelease"
        project.assertWired(transform, "uploadInstabugReleaseGuardSquareProGuardMappingFile", "outputs/proguard/release/mapping/mapping.txt")
        assertTrue(project.tasks.getByName(transform).dependsOnTask("processInstabugConfigForrelease"))
    }

    @Test
    fun `DexGuard gets an upload task for the APK and one for the bundle`() {
        val project = guardSquareProject("dexguard", experimental = true)

        // The APK and bundle tasks each get their own upload task and mapping path.
        project.assertWired("dexguardApkRelease", "uploadInstabugReleaseGuardSquareDexGuardApkMappingFile", "outputs/dexguard/mapping/apk/release/mapping.txt")
        project.assertWired("dexguardAabRelease", "uploadInstabugReleaseGuardSquareDexGuardBundleMappingFile", "outputs/dexguard/mapping/bundle/release/mapping.txt")
        assertTrue(project.tasks.getByName("dexguardApkRelease").dependsOnTask("processInstabugConfigForrelease"))
    }
}
