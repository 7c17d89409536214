package com.instabug.plugin.utilities

import com.android.build.api.variant.ApplicationAndroidComponentsExtension
import com.instabug.plugin.newextensions.NewInstabugExtension
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

fun Project.createNewInstabugExtensionIfNotCreated(): NewInstabugExtension =
    extensions.findByType(NewInstabugExtension::class.java)
        ?: extensions.create("instabug", NewInstabugExtension::class.java)

/**
 * AGP's variant API, or null where the Android application plugin is not applied.
 */
fun Project.getAndroidExtension(): ApplicationAndroidComponentsExtension? =
    extensions.findByType(ApplicationAndroidComponentsExtension::class.java)

/**
 * The first of the named tasks that the project has, else null.
 */
fun Project.findTaskOrNull(taskNames: List<String>): TaskProvider<Task>? =
    taskNames.firstOrNull { it in tasks.names }?.let { tasks.named(it) }

fun Project.findTaskOrNull(taskName: String): TaskProvider<Task>? = findTaskOrNull(listOf(taskName))
