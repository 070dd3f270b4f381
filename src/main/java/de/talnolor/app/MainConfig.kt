package de.talnolor.app

import android.content.Context
import talnolor.PropertyConfig

/**
 * The app's main configuration: keys of the config file shipped with the app (raw resource
 * haf_config_merge); keys missing there take the defaults written here.
 */
class MainConfig private constructor(private val properties: PropertyConfig) {

    /** How the app asks the server for its system information at start. */
    enum class SystemRequestDesign { UNGROUPED, GROUPED }

    /**
     * Key SYSTEM_REQUEST_DESIGN; an unknown value or none means UNGROUPED.
     */
    fun systemRequestDesign(): SystemRequestDesign {
        val value = properties.getString("SYSTEM_REQUEST_DESIGN", null)
        return SystemRequestDesign.entries.firstOrNull { it.name == value } ?: SystemRequestDesign.UNGROUPED
    }

    companion object {
        @Volatile
        private var instance: MainConfig? = null

        /**
         * Reads the config file; call once at app start before [getInstance].
         */
        @JvmStatic
        fun init(context: Context) {
            instance = MainConfig(PropertyConfig(context))
        }

        @JvmStatic
        fun getInstance(): MainConfig = checkNotNull(instance) { "MainConfig.init was not called" }
    }
}
