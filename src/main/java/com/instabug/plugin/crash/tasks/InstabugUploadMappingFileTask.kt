/*
 * Shared constants for the mapping upload: a version JSON template, a URL template that takes a
 * host, and the multipart form field names and values.
 */
package com.instabug.plugin.crash.tasks

internal const val APPLICATION_VERSION =
    """{"code":"%d", "name":"%s"}"""
internal const val MAPPING_UPLOAD_URL = "https://%s/api/sdk/v3/symbols_files"

internal const val FORM_FIELD_KEY_OS = "os"
internal const val FORM_FIELD_KEY_APP_TOKEN = "application_token"
internal const val FORM_FIELD_KEY_APP_VERSION = "app_version"
internal const val FORM_FIELD_KEY_FILE = "symbols_file"

internal const val OS_FIELD_VALUE_ANDROID = "android"
