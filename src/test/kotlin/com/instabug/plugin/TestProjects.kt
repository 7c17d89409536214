package com.instabug.plugin

import com.android.build.api.dsl.ApplicationExtension
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder
import stubs.GradleModules
import java.io.File

/**
 * A project as an app's build makes it: AGP and the plugin applied by their ids, release minified
 * by R8, versionCode 7 and versionName 1.7; then [configure] and evaluation.
 */
internal fun androidProject(dir: File, configure: Project.() -> Unit = {}): Project {
    val project = newProject(dir)
    project.pluginManager.apply("com.android.application")
    project.pluginManager.apply("com.instabug.plugin")
    project.android.apply {
        namespace = "com.example.app"
        compileSdk = 33
        defaultConfig.versionCode = 7
        defaultConfig.versionName = "1.7"
        buildTypes.getByName("release").isMinifyEnabled = true
    }
    project.configure()
    (project as ProjectInternal).evaluate()
    return project
}

internal fun newProject(dir: File): Project {
    GradleModules.install()
    return ProjectBuilder.builder().withProjectDir(dir).build()
}

internal val Project.android get() = extensions.getByType(ApplicationExtension::class.java)

internal val Project.instabug get() = extensions.getByType(NewInstabugExtension::class.java)

/**
 * Runs the task's actions, as Gradle does when it executes the task.
 */
internal fun Task.execute() = actions.forEach { it.execute(this) }
