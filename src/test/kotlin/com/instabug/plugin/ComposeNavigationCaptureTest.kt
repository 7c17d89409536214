/*
 * Checks the Compose navigation rewrite end to end. An evaluated project yields the
 * CoreAsmClassFactory that AGP holds for release, and a class written with ASM goes through the
 * factory's visitor. The calls left in the result show which composable calls now target the SDK's
 * legacyIBGComposable. The extension's switch decides whether any class is instrumentable at all.
 */
package com.instabug.plugin

import com.android.build.api.instrumentation.ClassContext
import com.android.build.api.instrumentation.ClassData
import com.android.build.gradle.tasks.TransformClassesWithAsmTask
import com.instabug.plugin.core.CoreAsmClassFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Opcodes
import org.objectweb.asm.tree.ClassNode
import org.objectweb.asm.tree.MethodInsnNode
import java.io.File

private const val NAV_GRAPH_BUILDER_KT = "androidx/navigation/compose/NavGraphBuilderKt"
private const val IBG_NAV_GRAPH_BUILDER_KT = "com/instabug/compose/NavGraphBuilderKtxKt"
private const val COMPOSABLE_DESC =
    "(Landroidx/navigation/NavGraphBuilder;Ljava/lang/String;Ljava/util/List;Ljava/util/List;Lkotlin/jvm/functions/Function3;)V"
/**
 * Kotlin's default-arguments form adds the int mask and the Object marker to the same parameters.
 */
private const val COMPOSABLE_DEFAULT_DESC =
    "(Landroidx/navigation/NavGraphBuilder;Ljava/lang/String;Ljava/util/List;Ljava/util/List;Lkotlin/jvm/functions/Function3;ILjava/lang/Object;)V"
/**
 * An overload with another descriptor, expected to stay untouched.
 */
private const val OTHER_DESC = "(Landroidx/navigation/NavGraphBuilder;Ljava/lang/String;)V"

class ComposeNavigationCaptureTest {
    @TempDir
    lateinit var dir: File

    /**
     * The factory that AGP holds for the release variant, with the extension's switch handed on.
     */
    private fun releaseFactory(capture: Boolean): CoreAsmClassFactory {
        val project = androidProject(dir) { instabug.captureComposeNavigationDestinations = capture }
        val task = project.tasks.getByName("transformReleaseClassesWithAsm") as TransformClassesWithAsmTask
        // single() also fails the test unless exactly one such factory is registered.
        return task.visitorsList.get().filterIsInstance<CoreAsmClassFactory>().single()
    }

    private fun classData(name: String) = object : ClassData {
        // ClassData uses dotted names, e.g. com/example/Screens becomes com.example.Screens.
        override val className = name.replace('/', '.')
        override val classAnnotations = emptyList<String>()
        override val interfaces = emptyList<String>()
        override val superClasses = listOf("java.lang.Object")
    }

    /**
     * A class that calls composable, composable$default and an overload with another descriptor.
     */
    private fun callerClass(name: String): ByteArray {
        // With flags 0 the writer computes neither frames nor maxima, so visitMaxs(0, 0) is kept
        // as written; the class is only read back, never loaded.
        val writer = ClassWriter(0)
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null)
        writer.visitMethod(Opcodes.ACC_PUBLIC or Opcodes.ACC_STATIC, "graph", "()V", null, null).apply {
            visitCode()
            // No arguments are pushed; only each call's owner, name and descriptor are inspected.
            visitMethodInsn(Opcodes.INVOKESTATIC, NAV_GRAPH_BUILDER_KT, "composable", COMPOSABLE_DESC, false)
            visitMethodInsn(Opcodes.INVOKESTATIC, NAV_GRAPH_BUILDER_KT, "composable\$default", COMPOSABLE_DEFAULT_DESC, false)
            visitMethodInsn(Opcodes.INVOKESTATIC, NAV_GRAPH_BUILDER_KT, "composable", OTHER_DESC, false)
            visitInsn(Opcodes.RETURN)
            visitMaxs(0, 0)
            visitEnd()
        }
        writer.visitEnd()
        return writer.toByteArray()
    }

    /**
     * Plays AGP's part: the class goes through the factory's visitor, and its calls come out.
     */
    private fun CoreAsmClassFactory.callsAfterTransform(name: String): List<String> {
        val writer = ClassWriter(0)
        val context = object : ClassContext {
            override val currentClassData = classData(name)
            // No other class's data is available to the visitor.
            override fun loadClassData(className: String): ClassData? = null
        }
        // The factory's visitor sits in front of the writer, so the writer records the transformed
        // class.
        ClassReader(callerClass(name)).accept(createClassVisitor(context, writer), 0)
        // The class has no method but graph, so single() picks it.
        val node = ClassNode().also { ClassReader(writer.toByteArray()).accept(it, 0) }
        // Each call renders as owner.name followed by the descriptor.
        return node.methods.single().instructions.filterIsInstance<MethodInsnNode>().map { "${it.owner}.${it.name}${it.desc}" }
    }

    @Test
    fun `switched on, calls of composable become calls of the SDK's variant with the same descriptor`() {
        val factory = releaseFactory(capture = true)

        assertTrue(factory.isInstrumentable(classData("com/example/Screens")))
        // The first two calls keep their descriptors and change only owner and name, with $default
        // kept as a suffix; the OTHER_DESC overload is left as it was.
        assertEquals(
            listOf(
                "$IBG_NAV_GRAPH_BUILDER_KT.legacyIBGComposable$COMPOSABLE_DESC",
                "$IBG_NAV_GRAPH_BUILDER_KT.legacyIBGComposable\$default$COMPOSABLE_DEFAULT_DESC",
                "$NAV_GRAPH_BUILDER_KT.composable$OTHER_DESC",
            ),
            factory.callsAfterTransform("com/example/Screens")
        )
        val untouched = listOf(
            "$NAV_GRAPH_BUILDER_KT.composable$COMPOSABLE_DESC",
            "$NAV_GRAPH_BUILDER_KT.composable\$default$COMPOSABLE_DEFAULT_DESC",
            "$NAV_GRAPH_BUILDER_KT.composable$OTHER_DESC",
        )
        // Classes under androidx/navigation and the SDK's own class keep every call, even with the
        // switch on.
        assertEquals(untouched, factory.callsAfterTransform("androidx/navigation/Screens"))
        assertEquals(untouched, factory.callsAfterTransform(IBG_NAV_GRAPH_BUILDER_KT))
    }

    @Test
    fun `switched off, no class is instrumented`() {
        // Switched off, isInstrumentable is false, so AGP never asks the factory for a visitor for
        // the class.
        assertFalse(releaseFactory(capture = false).isInstrumentable(classData("com/example/Screens")))
    }
}
