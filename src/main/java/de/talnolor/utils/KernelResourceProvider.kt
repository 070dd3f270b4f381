package de.talnolor.utils

import android.content.Context
import androidx.annotation.RawRes
import java.util.Properties

/** Reads key tables that the app ships as raw resources. */
class KernelResourceProvider(private val context: Context) {

    /** The lines "key=value" of raw resource [id] as a map. */
    fun loadKeyMap(@RawRes id: Int): Map<String, String> {
        val properties = context.resources.openRawResource(id).use { input ->
            Properties().apply { load(input.reader(Charsets.UTF_8)) }
        }
        return properties.stringPropertyNames().associateWith { properties.getProperty(it) }
    }

    companion object {
        /** The product icon keys (raw haf_prod_icon_keys), loaded once and shared. */
        @JvmStatic
        var productIconKeys: Map<String, String>? = null
    }
}
