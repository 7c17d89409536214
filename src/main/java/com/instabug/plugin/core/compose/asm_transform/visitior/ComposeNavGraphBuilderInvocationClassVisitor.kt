/*
 * Rewrites method bodies in app classes so that static calls to the NavGraphBuilder composable
 * helpers are redirected to the Instabug replacements. ASM calls visit first, which records the
 * class name; each later visitMethod then uses that name to decide whether to wrap the method's
 * visitor in ComposeNavGraphBuilderInvocationMethodVisitor or pass the original visitor through
 * untouched.
 */
package com.instabug.plugin.core.compose.asm_transform.visitior

import com.instabug.plugin.core.compose.asm_transform.InstabugNavGraphBuilderKtxAsmClass
import com.instabug.plugin.logging.InstabugPluginLogger
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.MethodVisitor

internal class ComposeNavGraphBuilderInvocationClassVisitor(
    private val methodNameMap: Map<String, String>,
    api: Int,
    nextVisitor: ClassVisitor
) : ClassVisitor(api, nextVisitor) {

    // Caller class name
    private var className: String? = null

    override fun visit(
        version: Int,
        access: Int,
        name: String?,
        signature: String?,
        superName: String?,
        interfaces: Array<out String>?
    ) {
        super.visit(version, access, name, signature, superName, interfaces)
        // Stored after super.visit so the name is ready before any visitMethod call for this
        // class.
        className = name
    }

    override fun visitMethod(
        access: Int,
        name: String?,
        descriptor: String?,
        signature: String?,
        exceptions: Array<out String>?
    ): MethodVisitor {
        val originalMethodVisitor = super.visitMethod(access, name, descriptor, signature, exceptions)

        // Each method of a class that qualifies gets its own method visitor, and each carries the
        // class name for logging.
        return if (shouldTransformClass()) {
            ComposeNavGraphBuilderInvocationMethodVisitor(
                callerName = className,
                methodNameMap = methodNameMap,
                logger = InstabugPluginLogger.getInstance(),
                api = api,
                nextVisitor = originalMethodVisitor,
            )
        } else {
            originalMethodVisitor
        }
    }

    /**
     * The replacement class itself and anything under androidx/ are skipped, so their own calls
     * stay as written; a null className passes both checks and is transformed.
     */
    private fun shouldTransformClass() =
        className != InstabugNavGraphBuilderKtxAsmClass.name &&
                // Do not transform androidx classes
                className?.startsWith("androidx/") != true
}
