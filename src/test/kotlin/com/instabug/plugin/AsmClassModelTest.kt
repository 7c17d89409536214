/*
 * Checks the values that several ASM descriptor objects expose: class descriptors built from
 * internal names, the first entry and size of method lists, overloads grouped under one name in
 * methodMap, a static call node of the SDK's fragment dispatcher, and the getter method node built
 * for a given name.
 */
package com.instabug.plugin

import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.android.BundleAsmClass
import com.instabug.plugin.asmTransformation.fragment.AndroidXFragmentAsmClass
import com.instabug.plugin.asmTransformation.fragment.FragmentContainerAsmClass
import com.instabug.plugin.asmTransformation.fragment.FragmentEventDispatcherAsmClass
import com.instabug.plugin.asmTransformation.fragment.FragmentLifecycleCallbacksDispatcherAsmClass
import com.instabug.plugin.asmTransformation.with_instabug_name.WithInstabugNameAsmClass
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.objectweb.asm.Opcodes
import org.objectweb.asm.tree.LdcInsnNode

class AsmClassModelTest {
    /**
     * Fragment descriptor spliced into the expected method descriptors.
     */
    private val fragment = "Landroidx/fragment/app/Fragment;"

    @Test
    fun `the descriptor objects give JVM names, descriptors and method lists`() {
        assertEquals("Landroid/os/Bundle;", BundleAsmClass.classDescriptor)
        assertEquals("Landroidx/fragment/app/FragmentContainer;", FragmentContainerAsmClass.classDescriptor)
        assertEquals(
            AsmMethod("performCreateView", "(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)V"),
            AndroidXFragmentAsmClass.methods.first()
        )
        assertEquals(8, AndroidXFragmentAsmClass.methods.size)
        // Both overloads of dispatchOnFragmentPreAttached share one methodMap entry in declaration
        // order, the second also taking a Context.
        assertEquals(
            listOf("(${fragment}Z)V", "(${fragment}Landroid/content/Context;Z)V"),
            FragmentLifecycleCallbacksDispatcherAsmClass.methodMap.getValue("dispatchOnFragmentPreAttached").map { it.descriptor }
        )
        assertEquals(11, FragmentLifecycleCallbacksDispatcherAsmClass.methods.size)

        // A static call with the SDK's dispatcher as owner and one Fragment argument.
        val hook = FragmentEventDispatcherAsmClass.methodCallerNode.getValue("onFragmentPostDeAttach")
        assertEquals(
            listOf(Opcodes.INVOKESTATIC, "com/instabug/apm/fragment/FragmentEventDispatcher", "onFragmentPostDeAttach", "(${fragment})V"),
            listOf(hook.opcode, hook.owner, hook.name, hook.desc)
        )
        assertEquals(18, FragmentEventDispatcherAsmClass.methodCallerNode.size)

        // The built node's name and descriptor match the object's only declared method, and its
        // first instruction loads the given name as a constant.
        val getName = WithInstabugNameAsmClass.createMethodNodeForGetInstabugNameMethod("Home")
        assertEquals(AsmMethod(getName.name, getName.desc), WithInstabugNameAsmClass.methods.single())
        assertEquals("()Ljava/lang/String;", getName.desc)
        assertEquals("Home", (getName.instructions.first as LdcInsnNode).cst)
    }
}
