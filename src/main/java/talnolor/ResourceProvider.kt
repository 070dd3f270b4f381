package talnolor

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes

/**
 * Gives texts and display settings to code that has no [Context] of its own.
 */
class ResourceProvider(private val context: Context) {

    val settings = Settings()

    fun getString(@StringRes resId: Int, vararg args: Any): String = context.getString(resId, *args)

    inner class Settings {
        /** True while the current configuration is in night mode. */
        fun getUseDarkMode(): Boolean =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
