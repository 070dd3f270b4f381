package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The user's switch for motion tracking (MotionPreferenceProvider keeps it in prefs haf-motion). */
interface MotionPreference {
    /** The app's settings of motion tracking. */
    class Configuration

    fun initialize(context: Context, configuration: Configuration, trackEvent: TrackEvent)

    /** Switches motion tracking; true when it is on afterwards. */
    suspend fun setActive(isActive: Boolean, actionBarHost: ActionBarHost): Boolean

    val isAvailable: Boolean
}

/** Records a tracking event of the given name. */
fun interface TrackEvent {
    fun track(name: String)
}

/** Creates the app's motion tracking, [MotionTracking]. */
class MotionImplementationInitializer : () -> MotionPreference? {
    override fun invoke(): MotionPreference = MotionTracking()
}

/**
 * Motion tracking through the device's activity recognition: available with an accelerometer; on
 * only once the user grants the activity-recognition permission, which switching on asks for.
 */
class MotionTracking : MotionPreference {
    private var sensors: SensorManager? = null
    private var trackEvent: TrackEvent? = null

    override fun initialize(context: Context, configuration: MotionPreference.Configuration, trackEvent: TrackEvent) {
        sensors = context.getSystemService(SensorManager::class.java)
        this.trackEvent = trackEvent
    }

    override suspend fun setActive(isActive: Boolean, actionBarHost: ActionBarHost): Boolean {
        val active = isActive && (ContextCompat.checkSelfPermission(actionBarHost, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED ||
            suspendCancellableCoroutine { continuation ->
                lateinit var launcher: androidx.activity.result.ActivityResultLauncher<String>
                launcher = actionBarHost.activityResultRegistry.register("haf-motion", ActivityResultContracts.RequestPermission()) { granted ->
                    launcher.unregister()
                    continuation.resume(granted)
                }
                launcher.launch(Manifest.permission.ACTIVITY_RECOGNITION)
            })
        trackEvent?.track(if (active) "motion-tracking-on" else "motion-tracking-off")
        return active
    }

    override val isAvailable: Boolean
        get() = sensors?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
}
