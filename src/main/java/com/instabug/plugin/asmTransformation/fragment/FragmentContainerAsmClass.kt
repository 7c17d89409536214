/*
 * Gives only the internal name of AndroidX FragmentContainer, with no method entries.
 */
package com.instabug.plugin.asmTransformation.fragment

import com.instabug.plugin.asmTransformation.AsmClass

object FragmentContainerAsmClass : AsmClass() {
    override val name = "androidx/fragment/app/FragmentContainer"
}
