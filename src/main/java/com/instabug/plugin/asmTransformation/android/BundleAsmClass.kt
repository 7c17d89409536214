/*
 * Names the Android Bundle class in slash-separated JVM internal form.
 */
package com.instabug.plugin.asmTransformation.android

import com.instabug.plugin.asmTransformation.AsmClass

object BundleAsmClass : AsmClass() {
    override val name = "android/os/Bundle"
}
