/*
 * Inspects each method call inside a method body and rewrites matching NavGraphBuilder composable
 * calls. A call is rewritten only when its name has an entry in methodNameMap and it is an
 * INVOKESTATIC on the NavGraphBuilder helper class with a known name and descriptor pair; all
 * other calls are forwarded unchanged.
 */
package com.instabug.plugin.core.compose.asm_transform.visitior

import com.instabug.plugin.core.compose.asm_transform.ComposeNavGraphBuilderKtxAsmClass
import com.instabug.plugin.core.compose.asm_transform.InstabugNavGraphBuilderKtxAsmClass
import com.instabug.plugin.logging.InstabugPluginLogger
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes.INVOKESTATIC

internal class ComposeNavGraphBuilderInvocationMethodVisitor(
    private val callerName: String?,
    private val methodNameMap: Map<String, String>,
    private val logger: InstabugPluginLogger?,
    api: Int,
    nextVisitor: MethodVisitor,
) : MethodVisitor(api, nextVisitor) {

    override fun visitMethodInsn(
        opcode: Int,
        owner: String?,
        name: String?,
        descriptor: String?,
        isInterface: Boolean
    ) {
        // A null name, or a name missing from the map, yields null, and the call is forwarded as
        // written.
        val ibgMethodName = name?.let(methodNameMap::get)

        if (
            ibgMethodName != null &&
            isNavGraphBuilderComposableStaticInvocation(opcode, owner, name, descriptor)
        ) {
            // Only the owner and name change; opcode, descriptor and interface flag are kept, so
            // the replacement method must accept the same descriptor.
            super.visitMethodInsn(
                opcode,
                InstabugNavGraphBuilderKtxAsmClass.name,
                ibgMethodName,
                descriptor,
                isInterface,
            )
            logger?.log("Transforming NavGraphBuilder.composable method in $callerName")
        } else {
            super.visitMethodInsn(opcode, owner, name, descriptor, isInterface)
        }
    }

    private fun isNavGraphBuilderComposableStaticInvocation(
        opcode: Int,
        owner: String?,
        name: String?,
        descriptor: String?
    ): Boolean {
        // Instance calls, or static calls on any other owner, never match, even when the name is
        // in the map.
        if (opcode != INVOKESTATIC || owner != ComposeNavGraphBuilderKtxAsmClass.name) {
            return false
        }

        // The name and descriptor must match as a pair, so an overload with the same name but a
        // different descriptor is left alone.
        return ComposeNavGraphBuilderKtxAsmClass.composableMethods.map {
            it.name to it.descriptor
        }.contains(name to descriptor)
    }
}
