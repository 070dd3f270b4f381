/*
 * Gets the SensorManager from the held context, looks up the default pressure sensor and wraps the
 * update in a SensorUpdateListener; this class registers nothing.
 */
package talnolor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

class PressureSensorMonitor(
    context: ContextHolder,
    update: SensorUpdate
) {
    @JvmField
    val listener: SensorUpdateListener

    /**
     * Null on devices without a pressure sensor.
     */
    @JvmField
    val pressureSensor: Sensor?

    @JvmField
    val sensorManager: SensorManager

    init {
        sensorManager = context.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        listener = SensorUpdateListener(update)
    }
}
