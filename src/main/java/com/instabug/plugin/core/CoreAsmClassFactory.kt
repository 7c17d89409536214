/*
 * Supplies the Android Gradle ASM class visitors for capturing Compose navigation destinations,
 * switched by one boolean parameter. isInstrumentable and createClassVisitor both read
 * captureComposeNavigationDestinations. When it is false, no class is accepted and no visitor
 * factory is added. When it is true, a ComposeNavGraphBuilderInvocationClassVisitorFactory and
 * nextClassVisitor are passed to createCompositeClassVisitors to build the returned visitor.
 */
package com.instabug.plugin.core

import com.android.build.api.instrumentation.AsmClassVisitorFactory
import com.android.build.api.instrumentation.ClassContext
import com.android.build.api.instrumentation.ClassData
import com.android.build.api.instrumentation.InstrumentationParameters
import com.instabug.plugin.asmTransformation.util.createCompositeClassVisitors
import com.instabug.plugin.core.compose.asm_transform.visitior.ComposeNavGraphBuilderInvocationClassVisitorFactory
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.Opcodes

abstract class CoreAsmClassFactory :
    AsmClassVisitorFactory<CoreAsmClassFactory.InstabugClassVisitorParameters> {

    override fun createClassVisitor(
        classContext: ClassContext,
        nextClassVisitor: ClassVisitor
    ): ClassVisitor {
        // ASM API level given to every visitor factory added below.
        val asmVersion = Opcodes.ASM9
        val visitorFactories = mutableListOf<ComposeNavGraphBuilderInvocationClassVisitorFactory>()

        if (parameters.get().captureComposeNavigationDestinations.get()) {
            visitorFactories.add(
                ComposeNavGraphBuilderInvocationClassVisitorFactory(asmVersion)
            )
        }

        return createCompositeClassVisitors(visitorFactories, nextClassVisitor)
    }

    override fun isInstrumentable(classData: ClassData): Boolean {
        // Returning the flag for every class makes instrumentation all or nothing, with no class
        // filtered by name.
        return parameters.get().captureComposeNavigationDestinations.get()
    }

    /**
     * Parameters used for instrumenting our own-code.
     */
    interface InstabugClassVisitorParameters : InstrumentationParameters {
        /**
         * Capture compose navigation destinations
         */
        @get:Input
        val captureComposeNavigationDestinations: Property<Boolean>
    }
}
