/*
 * Describes the androidx Compose NavGraphBuilderKt extension composable in two signatures, the
 * plain call and its default-argument variant, and collects the matching entries into
 * composableMethods. Both descriptors take a NavGraphBuilder receiver, a String, two Lists and a
 * Function3, and return void.
 */
package com.instabug.plugin.core.compose.asm_transform

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.util.getDescriptor
import com.instabug.plugin.asmTransformation.util.methodNameToDefault

internal object ComposeNavGraphBuilderKtxAsmClass : AsmClass() {
    const val composableMethodName = "composable"
    val defaultComposableMethodName = methodNameToDefault(composableMethodName)
    private val legacyComposableMethodDesc = "(" +
            NavGraphBuilderAsmClass.classDescriptor +
            getDescriptor(String::class) +
            getDescriptor(List::class) +
            getDescriptor(List::class) +
            getDescriptor(Function3::class) +
            ")V"
    /**
     * Adds the int bitmask and trailing Object that the default-argument variant carries after the
     * declared parameters.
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
    override val name: String = "androidx/navigation/compose/NavGraphBuilderKt"
    override val methods: Array<AsmMethod> = arrayOf(
        AsmMethod(
            name = composableMethodName,
            descriptor = legacyComposableMethodDesc
        ),
        AsmMethod(
            name = defaultComposableMethodName,
            descriptor = legacyComposableDefaultMethodDesc
        )
    )
    /**
     * Takes every methodMap entry whose name starts with either composable name and flattens the
     * grouped lists into one array.
     */
    val composableMethods: Array<AsmMethod> =
        methodMap.filterKeys { it.startsWith(composableMethodName) || it.startsWith(defaultComposableMethodName) }.values.flatten()
            .toTypedArray()
}
