/*
 * Maps each proximity reading to the view's visibility.
 */
package ka

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.View

/** Pocket mode: hides the clock while something covers the proximity sensor, and shows it again after. */
class PocketListener(private val view: View) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // Many proximity sensors report only 0 or maximumRange, so with a range of 5 a reading of
        // 0 hides the clock and a reading of 5 shows it.
        val near = event.values[0] < event.sensor.maximumRange
        view.visibility = if (near) View.INVISIBLE else View.VISIBLE
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
