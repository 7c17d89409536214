/*
 * Names Android's Context class for ASM, with no methods listed.
 */
package com.instabug.plugin.asmTransformation

object ContextAsmClass : AsmClass() {
    override val name = "android/content/Context"
}
