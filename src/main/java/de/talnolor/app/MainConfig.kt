package de.talnolor.app

import java.util.Properties

/**
 * The app's configuration values by key. No loader fills instance yet, so it answers the
 * defaults callers pass.
 */
class MainConfig(private val properties: Properties) {

    fun getBoolean(key: String, default: Boolean): Boolean =
        properties.getProperty(key)?.trim()?.toBooleanStrictOrNull() ?: default

    companion object {
        val instance = MainConfig(Properties())
    }
}
