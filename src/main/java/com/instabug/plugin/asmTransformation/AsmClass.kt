package com.instabug.plugin.asmTransformation

/**
 * A class as ASM sees it: its internal JVM name and the methods of it that the plugin looks for.
 */
abstract class AsmClass {
    /**
     * Internal JVM name, with slashes.
     */
    abstract val name: String

    /**
     * Declared by the objects after their other values, so the base class reads it only on demand.
     */
    open val methods: Array<AsmMethod> = emptyArray()

    val classDescriptor: String
        get() = "L$name;"

    /**
     * The methods grouped by name; overloads share one entry.
     */
    val methodMap: Map<String, List<AsmMethod>>
        get() = methods.groupBy { it.name }
}

data class AsmMethod(val name: String, val descriptor: String)
