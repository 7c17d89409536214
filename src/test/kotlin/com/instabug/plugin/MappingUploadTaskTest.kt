/*
 * Runs the release upload task against local SymbolsServer stubs and checks what arrives. It
 * covers the posted fields and file, failures on an error status, a missing token or a missing
 * custom file, no request when auto upload is off, and HTTPS to the domain from the most specific
 * instabug_config.json. Each project gets its own folder, and every server is stopped after each
 * test.
 */
package com.instabug.plugin

import org.gradle.api.GradleException
import org.gradle.api.Project
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import stubs.SymbolsServer
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * A one-line mapping, expected back verbatim as the symbols_file part.
 */
private const val MAPPING = "com.example.app.MainActivity -> a:\n"

class MappingUploadTaskTest {
    @TempDir
    lateinit var dir: File

    private val servers = mutableListOf<SymbolsServer>()

    @AfterEach
    fun stopServers() = servers.forEach { it.stop() }

    /**
     * Recorded so stopServers stops it; the password matches the one the keystore is generated
     * with.
     */
    private fun server(keystore: File? = null) =
        SymbolsServer(0, keystore?.path, "changeit").also { servers += it }

    /**
     * The release variant's project, in its own folder, with its mapping file where R8 writes it.
     */
    private fun releaseProject(name: String, configure: Project.() -> Unit): Project =
        androidProject(File(dir, name)) {
            // Set before configure so a case can clear it, as the no-token case does.
            instabug.applicationToken = "app-token"
            configure()
        }.also { File(it.buildDir, "outputs/mapping/release/mapping.txt").apply { parentFile.mkdirs() }.writeText(MAPPING) }

    /**
     * Runs the task's actions directly, outside Gradle's task graph, so the config task runs only
     * where a test executes it.
     */
    private fun Project.upload() = tasks.getByName("uploadInstabugReleaseProGuardMappingFile").execute()

    @Test
    fun `the upload posts the fields and the mapping file to the upload URL`() {
        val server = server()
        releaseProject("app") {
            instabug.crashReportingConfigurations.uploadUrl = "http://localhost:${server.port()}/api/sdk/v3/symbols_files"
        }.upload()

        val upload = server.uploads.single()
        assertEquals("android", upload["os"])
        assertEquals("app-token", upload["application_token"])
        // From androidProject's versionCode 7 and versionName 1.7.
        assertEquals("""{"code":"7", "name":"1.7"}""", upload["app_version"])
        assertEquals("mapping.txt", upload["filename"])
        assertEquals(MAPPING, upload["symbols_file"])
    }

    @Test
    fun `the upload fails on an error status, a missing token or custom file, and skips when switched off`() {
        val server = server()
        val url = "http://localhost:${server.port()}/api/sdk/v3/symbols_files"
        val failures = mapOf<String, Project.() -> Unit>(
            "error status" to { instabug.crashReportingConfigurations.uploadUrl = "http://localhost:${server.port()}/unknown" },
            "no token" to { instabug.applicationToken = null; instabug.crashReportingConfigurations.uploadUrl = url },
            "no custom file" to {
                instabug.crashReportingConfigurations.uploadUrl = url
                instabug.crashReportingConfigurations.mappingFilePath = "missing/mapping.txt"
            },
        )
        // The case name labels both the project folder and the assertion message.
        failures.forEach { (case, configure) ->
            assertThrows(GradleException::class.java, { releaseProject(case, configure).upload() }, case)
        }

        releaseProject("switched off") {
            instabug.crashReportingConfigurations.uploadUrl = url
            instabug.crashReportingConfigurations.autoUploadEnabled = false
        }.upload()
        // Empty also shows that no upload was recorded from any of the failing cases.
        assertTrue(server.uploads.isEmpty())
    }

    @Test
    fun `the domain of the most specific instabug_config json takes the upload there over HTTPS`() {
        val keystore = File(dir, "localhost.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        // The running JDK's keytool makes a one-day self-signed RSA key for localhost, with
        // localhost as subject alternative name so hostname checks pass.
        ProcessBuilder(
            keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost", "-validity", "1", "-storetype", "PKCS12",
            "-keystore", keystore.path, "-storepass", "changeit"
        ).inheritIO().start().waitFor()
        // Default for every HttpsURLConnection in this JVM, so the task's connection trusts the
        // generated certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting(keystore).socketFactory)
        val server = server(keystore)

        val project = releaseProject("app") {}
        // The release source set names the stub and main an unresolvable .invalid host, so the
        // upload reaches the server only if the release file wins.
        mapOf("release" to "localhost:${server.port()}", "main" to "main.invalid").forEach { (sourceSet, domain) ->
            File(project.projectDir, "src/$sourceSet/res/raw/instabug_config.json")
                .apply { parentFile.mkdirs() }
                .writeText("""{"instabug-domain": "$domain"}""")
        }
        // Must run before upload, which sends to the domain this task records because no uploadUrl
        // is set.
        project.tasks.getByName("processInstabugConfigForrelease").execute()
        project.upload()

        assertEquals("app-token", server.uploads.single()["application_token"])
    }

    private fun trusting(keystore: File): SSLContext {
        val store = KeyStore.getInstance("PKCS12").apply { FileInputStream(keystore).use { load(it, "changeit".toCharArray()) } }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        // No key managers: the client presents no certificate.
        return SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }
    }
}
