/*
 * Describes the WithInstabugName type and its no-argument getInstabugName method that returns a
 * String, and builds a public method body that returns a fixed name.
 */
package com.instabug.plugin.asmTransformation.with_instabug_name

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.getDescriptor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.tree.MethodNode

internal object  WithInstabugNameAsmClass : AsmClass() {

    override val name: String = "com/instabug/apm/util/WithInstabugName"


    val getInstabugNameMethod: String = "getInstabugName"
    /**
     * Built as an empty parameter list followed by the String descriptor, so the method takes
     * nothing and returns a String.
     */
    private val getInstabugNameDescriptor: String = "()" + getDescriptor(String::class.java)

    override val methods: Array<AsmMethod> = arrayOf(
        AsmMethod(
            name = getInstabugNameMethod,
            descriptor = getInstabugNameDescriptor
        ),
    )


    fun createMethodNodeForGetInstabugNameMethod(
        name: String
    ): MethodNode {
        val mv = MethodNode(Opcodes.ACC_PUBLIC, getInstabugNameMethod, getInstabugNameDescriptor, null, null)
        mv.let {
            it.visitCode()
            // Pushes the given name as a constant, so a name of "Checkout" makes the method always
            // return "Checkout".
            it.visitLdcInsn(name)
            it.visitInsn(Opcodes.ARETURN)
            it.visitMaxs(1, 0)   // max stack & max locals
            it.visitEnd()
        }
        return mv
    }
}
