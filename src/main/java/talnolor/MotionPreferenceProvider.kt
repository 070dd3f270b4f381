/*
 * Forwards motion-preference calls to an implementation that may be absent, and persists the
 * result of setActive when one exists.
 */
package talnolor

import android.content.Context
import androidx.core.content.edit

object MotionPreferenceProvider : MotionPreference{
    val implementation = lazy(MotionImplementationInitializer())
    /**
     * Reading implementation.value here runs the lazy initializer as soon as this object is first
     * used.
     */
    val hasImplementation: Boolean = implementation.value != null

    override fun initialize(context: Context, configuration: MotionPreference.Configuration, trackEvent: TrackEvent) {
        implementation.value?.initialize(context, configuration, trackEvent)
    }

    override suspend fun setActive(isActive: Boolean, actionBarHost: ActionBarHost): Boolean {
        // With no implementation this returns false and writes nothing; otherwise the result is
        // stored under "active".
        val result = implementation.value?.setActive(isActive, actionBarHost) ?: return false

        val prefs = actionBarHost
            .getSharedPreferences(
                "haf-motion", 0
            )

        prefs.edit {
            putBoolean("active", result)
        }

        return result
    }

    override val isAvailable: Boolean
        get() = implementation.value?.isAvailable ?: false
}
