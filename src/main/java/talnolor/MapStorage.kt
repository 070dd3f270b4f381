package talnolor

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/** Named maps (strings, flags) kept on the device (shared preferences); the app start calls [init]. */
object MapStorage {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getMap(name: String) = StringMap(context.getSharedPreferences(name, Context.MODE_PRIVATE))

    /** One stored map: a missing key reads null. */
    class StringMap(private val prefs: SharedPreferences) {
        fun get(key: String): String? = prefs.getString(key, null)

        fun getBoolean(key: String, default: Boolean) = prefs.getBoolean(key, default)

        fun put(key: String, value: String) = prefs.edit { putString(key, value) }
    }
}
