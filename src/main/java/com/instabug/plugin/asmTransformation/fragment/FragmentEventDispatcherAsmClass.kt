package com.instabug.plugin.asmTransformation.fragment

import com.instabug.plugin.asmTransformation.AsmClass

import org.objectweb.asm.Opcodes
import org.objectweb.asm.tree.MethodInsnNode

/**
 * Owner of the static hooks whose call instructions are built below. It must be a class, not an
 * interface, because every node sets isInterface to false; a mismatch fails at link time with
 * IncompatibleClassChangeError.
 */
object FragmentEventDispatcherAsmClass : AsmClass() {
    /**
     * Every node below uses this as its owner, so renaming the dispatcher class means changing it
     * here.
     */
    override val name = "com/instabug/apm/fragment/FragmentEventDispatcher"

    /**
     * Each name must match a static method on the owner exactly, including the DeAttach spelling.
     * The JVM resolves the call only at run time, so a mismatch shows up there as
     * NoSuchMethodError, not when the bytecode is written.
     */
    const val onFragmentPreAttachMethod = "onFragmentPreAttach"
    const val onFragmentPostAttachMethod = "onFragmentPostAttach"
    const val onFragmentPreCreateMethod = "onFragmentPreCreate"
    const val onFragmentPostCreateMethod = "onFragmentPostCreate"
    const val onFragmentPreCreateViewMethod = "onFragmentPreCreateView"
    const val onFragmentPostCreateViewMethod = "onFragmentPostCreateView"
    const val onFragmentPreViewCreatedMethod = "onFragmentPreViewCreated"
    const val onFragmentPostViewCreatedMethod = "onFragmentPostViewCreated"
    const val onFragmentPreActivityCreatedMethod = "onFragmentPreActivityCreated"
    const val onFragmentPostActivityCreatedMethod = "onFragmentPostActivityCreated"
    const val onFragmentPreViewStateRestoreMethod = "onFragmentPreViewStateRestore"
    const val onFragmentPostViewStateRestoreMethod = "onFragmentPostViewStateRestore"
    const val onFragmentPreStartMethod = "onFragmentPreStart"
    const val onFragmentPostStartMethod = "onFragmentPostStart"
    const val onFragmentPreResumeMethod = "onFragmentPreResume"
    const val onFragmentPostResumeMethod = "onFragmentPostResume"
    /**
     * The DeAttach pair closes the list; no hooks are defined for stop, pause or destroy.
     */
    const val onFragmentPreDeAttachMethod = "onFragmentPreDeAttach"
    const val onFragmentPostDeAttachMethod = "onFragmentPostDeAttach"
    /**
     * Every hook takes the Fragment as its only argument and returns void. The fragment reference
     * must therefore be on the operand stack right before each inserted call, and the call leaves
     * nothing behind.
     */
    val fragmentEventDescriptor = "(${AndroidXFragmentAsmClass.classDescriptor})V"

    /**
     * Keyed by hook name, with one prebuilt INVOKESTATIC node per hook; looking up a name not
     * listed here returns null. A node keeps its own prev and next links and can belong to only
     * one InsnList, so each insertion needs a fresh copy rather than this shared instance.
     */
    // mapOf keeps the last value for a repeated key, so a duplicated name would silently
    // replace the earlier entry.
    val methodCallerNode = mapOf(
        onFragmentPreAttachMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreAttachMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostAttachMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostAttachMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPreCreateMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreCreateMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostCreateMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostCreateMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPreCreateViewMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreCreateViewMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostCreateViewMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostCreateViewMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPreViewCreatedMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreViewCreatedMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostViewCreatedMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostViewCreatedMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPreActivityCreatedMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreActivityCreatedMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostActivityCreatedMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostActivityCreatedMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPreViewStateRestoreMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreViewStateRestoreMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostViewStateRestoreMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostViewStateRestoreMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),

        onFragmentPreStartMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreStartMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostStartMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostStartMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPreResumeMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreResumeMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostResumeMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostResumeMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPreDeAttachMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPreDeAttachMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
        onFragmentPostDeAttachMethod to MethodInsnNode(
            /* opcode = */ Opcodes.INVOKESTATIC,
            /* owner = */ FragmentEventDispatcherAsmClass.name,
            /* name = */ onFragmentPostDeAttachMethod,
            /* descriptor = */ fragmentEventDescriptor,
            /* isInterface = */ false
        ),
    )
}
