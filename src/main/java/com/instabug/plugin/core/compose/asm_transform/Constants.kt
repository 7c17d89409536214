/*
 * Maps each androidx composable name, plain and default variant, to the Instabug replacement
 * method name.
 */
package com.instabug.plugin.core.compose.asm_transform

internal val composableMethodNameToIBGComposableMethodNameMap = mapOf(
    ComposeNavGraphBuilderKtxAsmClass.composableMethodName to InstabugNavGraphBuilderKtxAsmClass.legacyComposableMethodName,
    ComposeNavGraphBuilderKtxAsmClass.defaultComposableMethodName to InstabugNavGraphBuilderKtxAsmClass.defaultLegacyComposableMethodName,
)
