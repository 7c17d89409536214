/*
 * Describes the AndroidX FragmentLifecycleCallbacksDispatcher class for bytecode matching by
 * giving its internal name and its dispatch methods with their JVM method descriptors. Every
 * descriptor starts with the Fragment descriptor from AndroidXFragmentAsmClass and ends with a Z
 * parameter, a boolean, before the V void return. Two methods are listed under two descriptors
 * each, one with a Context parameter and one without, so both signatures are covered. The names
 * are public constants; the descriptors are private and reach other code only through the methods
 * array.
 */
package com.instabug.plugin.asmTransformation.fragment

import com.instabug.plugin.asmTransformation.AsmClass
import com.instabug.plugin.asmTransformation.AsmMethod
import com.instabug.plugin.asmTransformation.ContextAsmClass
import com.instabug.plugin.asmTransformation.android.BundleAsmClass
import com.instabug.plugin.asmTransformation.android.ViewAsmClass

/**
 * As a Kotlin object, its name and descriptor strings are built once, when the object is first
 * accessed.
 */
object FragmentLifecycleCallbacksDispatcherAsmClass : AsmClass() {
    override val name = "androidx/fragment/app/FragmentLifecycleCallbacksDispatcher"

    const val dispatchOnFragmentPreAttachedMethod = "dispatchOnFragmentPreAttached"
    /**
     * Fragment followed by the boolean; this is the overload without a Context argument.
     */
    private val dispatchOnFragmentPreAttachedDescriptor1 =
        "(${AndroidXFragmentAsmClass.classDescriptor}Z)V"
    /**
     * Same method name, with a Context parameter inserted between the Fragment and the boolean.
     */
    private val dispatchOnFragmentPreAttachedDescriptor2 =
        "(${AndroidXFragmentAsmClass.classDescriptor}${ContextAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentAttachedMethod = "dispatchOnFragmentAttached"
    private val dispatchOnFragmentAttachedDescriptor1 =
        "(${AndroidXFragmentAsmClass.classDescriptor}Z)V"
    /**
     * Mirrors the pre-attach pair: the second attach overload also takes a Context before the
     * boolean.
     */
    private val dispatchOnFragmentAttachedDescriptor2 =
        "(${AndroidXFragmentAsmClass.classDescriptor}${ContextAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentPreCreatedMethod = "dispatchOnFragmentPreCreated"
    /**
     * Fragment, then a Bundle, then the boolean; the created and activity-created descriptors
     * below are this exact same string.
     */
    private val dispatchOnFragmentPreCreatedDescriptor =
        "(${AndroidXFragmentAsmClass.classDescriptor}${BundleAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentCreatedMethod = "dispatchOnFragmentCreated"
    private val dispatchOnFragmentCreatedDescriptor =
        "(${AndroidXFragmentAsmClass.classDescriptor}${BundleAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentViewCreatedMethod = "dispatchOnFragmentViewCreated"
    /**
     * The longest signature here: Fragment, View and Bundle, then the boolean, in that order.
     */
    private val dispatchOnFragmentViewCreatedDescriptor =
        "(${AndroidXFragmentAsmClass.classDescriptor}${ViewAsmClass.classDescriptor}${BundleAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentActivityCreatedMethod = "dispatchOnFragmentActivityCreated"
    private val dispatchOnFragmentActivityCreatedDescriptor =
        "(${AndroidXFragmentAsmClass.classDescriptor}${BundleAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentStartedMethod = "dispatchOnFragmentStarted"
    /**
     * Started, resumed and detached all take only the Fragment and the boolean, so their three
     * descriptors are identical strings.
     */
    private val dispatchOnFragmentStartedDescriptor =
        "(${AndroidXFragmentAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentResumedMethod = "dispatchOnFragmentResumed"
    private val dispatchOnFragmentResumedDescriptor =
        "(${AndroidXFragmentAsmClass.classDescriptor}Z)V"

    const val dispatchOnFragmentDetachedMethod = "dispatchOnFragmentDetached"
    private val dispatchOnFragmentDetachedDescriptor =
        "(${AndroidXFragmentAsmClass.classDescriptor}Z)V"

    // Declared after the descriptors so they are initialized when the array is built
    // Overloads appear as separate entries with the same name, so code reading this array
    // cannot key it by name alone.
    override val methods: Array<AsmMethod> = arrayOf(
        AsmMethod(
            name = dispatchOnFragmentPreAttachedMethod,
            descriptor = dispatchOnFragmentPreAttachedDescriptor1
        ),
        AsmMethod(
            name = dispatchOnFragmentPreAttachedMethod,
            descriptor = dispatchOnFragmentPreAttachedDescriptor2
        ),
        AsmMethod(
            name = dispatchOnFragmentAttachedMethod,
            descriptor = dispatchOnFragmentAttachedDescriptor1
        ),
        AsmMethod(
            name = dispatchOnFragmentAttachedMethod,
            descriptor = dispatchOnFragmentAttachedDescriptor2
        ),
        AsmMethod(
            name = dispatchOnFragmentPreCreatedMethod,
            descriptor = dispatchOnFragmentPreCreatedDescriptor
        ),
        AsmMethod(
            name = dispatchOnFragmentCreatedMethod,
            descriptor = dispatchOnFragmentCreatedDescriptor
        ),
        AsmMethod(
            name = dispatchOnFragmentViewCreatedMethod,
            descriptor = dispatchOnFragmentViewCreatedDescriptor
        ),
        AsmMethod(
            name = dispatchOnFragmentActivityCreatedMethod,
            descriptor = dispatchOnFragmentActivityCreatedDescriptor
        ),
        AsmMethod(
            name = dispatchOnFragmentStartedMethod,
            descriptor = dispatchOnFragmentStartedDescriptor
        ),
        AsmMethod(
            name = dispatchOnFragmentResumedMethod,
            descriptor = dispatchOnFragmentResumedDescriptor
        ),
        AsmMethod(
            name = dispatchOnFragmentDetachedMethod, descriptor = dispatchOnFragmentDetachedDescriptor
        ),
    )
}
