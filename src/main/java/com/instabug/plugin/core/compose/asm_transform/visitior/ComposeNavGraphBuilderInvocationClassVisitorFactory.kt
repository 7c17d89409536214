/*
 * Builds the class visitor for the composite transform, giving every instance the same
 * composable-name map and the ASM API version this factory was created with.
 */
package com.instabug.plugin.core.compose.asm_transform.visitior

import com.instabug.plugin.asmTransformation.CompositeClassVisitorFactory
import com.instabug.plugin.core.compose.asm_transform.composableMethodNameToIBGComposableMethodNameMap
import org.objectweb.asm.ClassVisitor

internal class ComposeNavGraphBuilderInvocationClassVisitorFactory(
    private val asmVersion: Int
) : CompositeClassVisitorFactory<ComposeNavGraphBuilderInvocationClassVisitor> {

    override fun createClassVisitor(nextVisitor: ClassVisitor): ComposeNavGraphBuilderInvocationClassVisitor {
        // The next visitor comes from the caller's chain, so this visitor only sees and forwards
        // what that chain passes along.
        return ComposeNavGraphBuilderInvocationClassVisitor(
            methodNameMap = composableMethodNameToIBGComposableMethodNameMap,
            api = asmVersion,
            nextVisitor = nextVisitor,
        )
    }
}
