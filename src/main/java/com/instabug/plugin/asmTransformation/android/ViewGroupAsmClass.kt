/*
 * Names the Android ViewGroup class in slash-separated JVM internal form.
 */
package com.instabug.plugin.asmTransformation.android

import com.instabug.plugin.asmTransformation.AsmClass

object ViewGroupAsmClass : AsmClass() {
    override val name = "android/view/ViewGroup"
}
