/*
 * Checks what applying the plugin by id does: with AGP, the instabug extension exists and the
 * debug and release ASM transform tasks both list a CoreAsmClassFactory; without AGP, applying
 * still succeeds and creates the extension.
 */
package com.instabug.plugin

import com.android.build.gradle.tasks.TransformClassesWithAsmTask
import com.instabug.plugin.core.CoreAsmClassFactory
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class InstabugPluginTest {
    @TempDir
    lateinit var dir: File

    @Test
    fun `applied by id, it creates the extension and registers the Compose factory on every variant`() {
        val project = androidProject(dir)

        assertNotNull(project.extensions.findByName("instabug"))
        for (variant in listOf("Debug", "Release")) {
            val task = project.tasks.getByName("transform${variant}ClassesWithAsm") as TransformClassesWithAsmTask
            // The variant name is the failure message, showing which variant lacks the factory.
            assertTrue(task.visitorsList.get().any { it is CoreAsmClassFactory }, variant)
        }
    }

    @Test
    fun `without the Android plugin it still creates the extension`() {
        val project = newProject(dir)
        project.pluginManager.apply("com.instabug.plugin")

        assertNotNull(project.extensions.findByName("instabug"))
    }
}
