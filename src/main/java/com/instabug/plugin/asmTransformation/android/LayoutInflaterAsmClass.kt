/*
 * Names the Android LayoutInflater class in slash-separated JVM internal form.
 */
package com.instabug.plugin.asmTransformation.android

import com.instabug.plugin.asmTransformation.AsmClass

object LayoutInflaterAsmClass : AsmClass() {
    override val name = "android/view/LayoutInflater"
}
