/*
 * Names the androidx NavGraphBuilder type used as the receiver in both composable descriptors.
 */
package com.instabug.plugin.core.compose.asm_transform

import com.instabug.plugin.asmTransformation.AsmClass

internal object  NavGraphBuilderAsmClass : AsmClass() {
    override val name: String = "androidx/navigation/NavGraphBuilder"

}
