/*
 * Names the Android View class in slash-separated JVM internal form.
 */
package com.instabug.plugin.asmTransformation.android

import com.instabug.plugin.asmTransformation.AsmClass

object ViewAsmClass : AsmClass() {
    override val name = "android/view/View"
}
