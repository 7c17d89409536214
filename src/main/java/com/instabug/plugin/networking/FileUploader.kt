/*
 * Streams one multipart/form-data POST over a single connection. The constructor opens and
 * configures it, addFormField and addFilePart write each part straight into the request body, and
 * upload closes the body with the final boundary and returns the status. Parts must be added
 * before upload, and an instance sends one request only.
 */
package com.instabug.plugin.networking

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

/**
 * Posts form fields and files as multipart/form-data, over http or https.
 */
class FileUploader(requestUrl: String, private val charset: Charset) {

    private val boundary = "----InstabugBoundary${System.currentTimeMillis()}"

    private val connection = (URL(requestUrl).openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        doOutput = true
        useCaches = false
        // Chunk length 0 selects the default chunk size, so the body, mapping file included, is
        // streamed rather than buffered whole.
        setChunkedStreamingMode(0)
        setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
    }

    private val outputStream by lazy { connection.outputStream }

    private fun write(text: String) = outputStream.write(text.toByteArray(charset))

    fun addFormField(name: String, value: String) {
        write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n")
        write("Content-Type: text/plain; charset=${charset.name()}\r\n\r\n$value\r\n")
    }

    fun addFilePart(fieldName: String, uploadFile: File) {
        write("--$boundary\r\nContent-Disposition: form-data; name=\"$fieldName\"; filename=\"${uploadFile.name}\"\r\n")
        write("Content-Type: application/octet-stream\r\n\r\n")
        uploadFile.inputStream().use { it.copyTo(outputStream) }
        write("\r\n")
    }

    /**
     * Ends the body and returns the server's HTTP status code.
     */
    fun upload(): Int {
        write("--$boundary--\r\n")
        // Closing the body before reading responseCode completes the request; disconnect runs even
        // if reading the status throws.
        outputStream.close()
        return try {
            connection.responseCode
        } finally {
            connection.disconnect()
        }
    }
}
