package talnolor

import android.hardware.Sensor
import android.hardware.SensorManager

class PressureSensorMonitor(
    context: ContextHolder,
    update: SensorUpdate
) {
    @JvmField
    val listener: SensorUpdateListener

    @JvmField
    val pressureSensor: Sensor?

    @JvmField
    val sensorManager: SensorManager

    init {
        val obj = context.context.getSystemService("sensor")
        sensorManager = obj as SensorManager
        // Null when the device lacks this sensor type.
        pressureSensor = sensorManager.getDefaultSensor(6)
        listener = SensorUpdateListener(update)
    }
}
