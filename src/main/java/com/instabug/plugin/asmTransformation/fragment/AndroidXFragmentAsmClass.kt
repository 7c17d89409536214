/*
 * Describes the AndroidX Fragment class for bytecode matching: its internal name plus a fixed list
 * of lifecycle methods, each paired with a JVM method descriptor. The descriptors are built by
 * joining the classDescriptor values of the Bundle, View, ViewGroup and LayoutInflater objects, so
 * each part must be a complete type descriptor for the pieces to join end to end. The method names
 * are public constants for other code to use, while all but one descriptor stay private and reach
 * other code only through the methods array.
 */
package com.instabug.plugin.asmTransformation.fragment

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.android.BundleAsmClass
import com.instabug.plugin.asmTransformation.android.LayoutInflaterAsmClass
import com.instabug.plugin.asmTransformation.android.ViewAsmClass
import com.instabug.plugin.asmTransformation.android.ViewGroupAsmClass

/**
 * Package prefix in slash-separated internal form; joined with Fragment it gives
 * androidx/fragment/app/Fragment.
 */
private const val androidx_fragment_app = "androidx/fragment/app"

object AndroidXFragmentAsmClass : AsmClass() {
    override val name = "$androidx_fragment_app/Fragment"

    const val performCreateViewMethod = "performCreateView"
    /**
     * Three reference parameters, LayoutInflater, ViewGroup and Bundle in that order, and a void
     * return; the string must match the real signature exactly, parameter order included.
     */
    private val performCreateViewDescriptor =
        "(${LayoutInflaterAsmClass.classDescriptor}${ViewGroupAsmClass.classDescriptor}${BundleAsmClass.classDescriptor})V"

    const val performViewCreatedMethod = "performViewCreated"
    private const val performViewCreatedDescriptor = "()V"

    const val onViewCreatedMethod = "onViewCreated"
    private val onViewCreatedDescriptor =
        "(${ViewAsmClass.classDescriptor}${BundleAsmClass.classDescriptor})V"

    const val performActivityCreatedMethod = "performActivityCreated"
    private val performActivityCreatedDescriptor = "(${BundleAsmClass.classDescriptor})V"

    const val performStartMethod = "performStart"
    private const val performStartDescriptor = "()V"

    const val performResumeMethod = "performResume"
    private const val performResumeDescriptor = "()V"

    const val performDetachMethod = "performDetach"
    private const val performDetachDescriptor = "()V"

    const val restoreViewStateMethod = "restoreViewState"
    /**
     * Left public, unlike the other descriptors, so code outside this object can read it directly.
     */
    val restoreViewStateDescriptor = "(${BundleAsmClass.classDescriptor})V"

    // Declared after the descriptors so they are initialized when the array is built
    // One entry per method, each with a single descriptor; an overload with other arguments is
    // not listed.
    override val methods = arrayOf(
        AsmMethod(name = performCreateViewMethod, descriptor = performCreateViewDescriptor),
        AsmMethod(name = onViewCreatedMethod, descriptor = onViewCreatedDescriptor),
        AsmMethod(name = performViewCreatedMethod, descriptor = performViewCreatedDescriptor),
        AsmMethod(
            name = performActivityCreatedMethod,
            descriptor = performActivityCreatedDescriptor
        ),
        AsmMethod(name = performStartMethod, descriptor = performStartDescriptor),
        AsmMethod(name = performResumeMethod, descriptor = performResumeDescriptor),
        AsmMethod(name = performDetachMethod, descriptor = performDetachDescriptor),
        AsmMethod(name = restoreViewStateMethod, descriptor = restoreViewStateDescriptor),
    )
}
