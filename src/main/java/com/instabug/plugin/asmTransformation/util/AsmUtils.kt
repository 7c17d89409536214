package com.instabug.plugin.asmTransformation.util

import com.instabug.plugin.asmTransformation.CompositeClassVisitorFactory
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.Type
import kotlin.reflect.KClass

/**
 * JVM descriptor of the Java class behind a Kotlin class, e.g. Ljava/lang/String; for String::class.
 */
fun getDescriptor(kClass: KClass<*>): String = getDescriptor(kClass.java)

fun getDescriptor(clazz: Class<*>): String = Type.getDescriptor(clazz)

/**
 * Name of the synthetic method that Kotlin generates for a function with default arguments.
 */
fun methodNameToDefault(methodName: String) = "$methodName\$default"

/**
 * Chains the factories' visitors: the first factory's visitor runs first, the given visitor last.
 */
fun createCompositeClassVisitors(
    factories: List<CompositeClassVisitorFactory<*>>,
    nextClassVisitor: ClassVisitor
): ClassVisitor = factories.foldRight(nextClassVisitor) { factory, next -> factory.createClassVisitor(next) }
