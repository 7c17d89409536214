/*
 * Reads an optional JSON config file from the Android source sets and, when it holds a domain
 * field, stores that domain through IBGDomainProvider for later tasks. Candidate paths run from
 * the most specific source set down to main. Only the first file that exists is read, and the task
 * ends there whether or not a domain was found.
 */
package com.instabug.plugin.crash.tasks

import com.instabug.plugin.crash.utilities.IBGDomainProvider
import com.instabug.plugin.logging.InstabugPluginLogger

import groovy.json.JsonSlurper

import java.io.File
import java.nio.charset.Charset
import java.util.Locale

import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction

abstract class InstabugConfigTask : DefaultTask() {

    companion object {
        private const val JSON_FILE_NAME = "instabug_config.json"
        private const val INSTABUG_DOMAIN_JSON_FIELD = "instabug-domain"
    }

    @get:Input
    abstract val projectDir: Property<String>

    @get:Input
    abstract val flavorName: Property<String>

    @get:Input
    abstract val buildType: Property<String>

    @TaskAction
    fun getInstabugConfig() {
        projectDir.get().getPossibleConfigLocations(
            buildType = buildType.get(),
            flavorNames = listOf(flavorName.get())
        )
            .also {
                it.forEach { possibleConfigLocation ->
                    val configFile = File(possibleConfigLocation)
                    if (!configFile.exists()) return@forEach

                    InstabugPluginLogger.getInstance()
                        ?.log("Reading config from ${configFile.absolutePath}")

                    // A file that can't be read, or whose domain isn't a string, fails the task.
                    configFile.readText(Charset.forName("UTF-8")).runCatching {
                        // A top-level value that is not a JSON object fails this cast, so it fails
                        // the task as well.
                        val json = JsonSlurper().parse(this.toByteArray()) as Map<*, *>
                        (json.get(INSTABUG_DOMAIN_JSON_FIELD) as String?)?.let {
                            InstabugPluginLogger.getInstance()?.log("setting instabug domain to $it")
                            IBGDomainProvider.setInstabugDomain(it)
                        }
                    }.onFailure {
                        throw GradleException("Could not read the domain from ${configFile.absolutePath}", it)
                    }

                    // Returning here means a flavor-and-build-type file hides every later
                    // candidate, even when it lacks the domain field.
                    return
                }
            }
    }

    /**
     * For project dir /p, flavor free and build type debug, the candidates are /p/src/freeDebug,
     * /p/src/free, /p/src/debug and /p/src/main, each followed by res/raw and the config file
     * name. An empty flavor gives /p/src/Debug and /p/src/ first, and distinct drops only exact
     * duplicates.
     */
    private fun String.getPossibleConfigLocations(
        buildType: String? = null,
        flavorNames: List<String>? = null
    ) = mutableListOf<String>().also { result ->
        val variant: String? = flavorNames?.fold("") { prefix, elem ->
            prefix + if (prefix.isEmpty()) {
                elem
            } else {
                elem.capitalize(Locale.getDefault())
            }
        }
        // app/src/productTypeBuildType
        result.add("$this/src/${variant}${buildType?.capitalize(Locale.getDefault())}")
        // app/src/productType
        result.add("$this/src/${variant}")
        // app/src/buildType
        result.add("$this/src/${buildType}")
        // app/src/main
        result.add("$this/src/main")
    }.distinct().map { "$it/res/raw/$JSON_FILE_NAME" }
}
