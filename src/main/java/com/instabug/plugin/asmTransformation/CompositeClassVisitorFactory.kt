package com.instabug.plugin.asmTransformation

import org.objectweb.asm.ClassVisitor

/**
 * Makes one visitor of a chain, in front of the given next one.
 */
interface CompositeClassVisitorFactory<T : ClassVisitor> {
    fun createClassVisitor(nextVisitor: ClassVisitor): T
}
