package talnolor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

// What PressureSensorMonitor hands its sensor's readings to; no file held these.

/** A new reading of a sensor: its values and when it was taken (nanoseconds). */
fun interface SensorUpdate {
    fun onSensorUpdate(values: FloatArray, timestampNanos: Long)
}

/** Hands each reading of the sensor it is registered for to [update]. */
class SensorUpdateListener(private val update: SensorUpdate) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) = update.onSensorUpdate(event.values.clone(), event.timestamp)

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
}
