/*
 * Describes the Instabug NavGraphBuilderKtxKt class and its legacyIBGComposable method, in both
 * the plain and the default-argument variant.
 */
package com.instabug.plugin.core.compose.asm_transform

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.getDescriptor
import com.instabug.plugin.asmTransformation.util.methodNameToDefault

internal object InstabugNavGraphBuilderKtxAsmClass : AsmClass() {
    const val legacyComposableMethodName = "legacyIBGComposable"
    /**
     * Derived with methodNameToDefault, the same rule that gives the androidx default name, so
     * Constants pairs like with like.
     */
    val defaultLegacyComposableMethodName = methodNameToDefault(legacyComposableMethodName)
    /**
     * Same parameter list as the androidx composable descriptor, so a call can keep its descriptor
     * and change only its owner and name.
     */
    private val legacyComposableMethodDesc = "(" +
            NavGraphBuilderAsmClass.classDescriptor +
            getDescriptor(String::class) +
            getDescriptor(List::class) +
            getDescriptor(List::class) +
            getDescriptor(Function3::class) +
            ")V"
    /**
     * Matches the androidx default variant: the five declared parameters, then an int bitmask and
     * an Object.
     */
    private val legacyComposableDefaultMethodDesc = "(" +
            NavGraphBuilderAsmClass.classDescriptor +
            getDescriptor(String::class) +
            getDescriptor(List::class) +
            getDescriptor(List::class) +
            getDescriptor(Function3::class) +
            "I" +
            getDescriptor(Any::class) +
            ")V"
    override val name: String = "com/instabug/compose/NavGraphBuilderKtxKt"
    override val methods: Array<AsmMethod> = arrayOf(
        AsmMethod(
            name = legacyComposableMethodName,
            descriptor = legacyComposableMethodDesc
        ),
        AsmMethod(
            name = defaultLegacyComposableMethodName,
            descriptor = legacyComposableDefaultMethodDesc
        )
    )
}
