/*
 * Closes the always-on clock screen on a double tap. It reads a vibration length in milliseconds
 * (64 by default), vibrates for that long only when the value is above zero, then finishes the
 * activity.
 */
package com.rensavex.digitalclock.alwaysondisplay.services.newservice

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.GestureDetector
import android.view.MotionEvent

class DoubleTapListener(private val clock: OnLauchClock) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        val prefs = clock.prefs

        val vibration =
            prefs.preferences.getInt("ao_vibration", 64).toLong()

        if (vibration > 0) {
            val vibrator = clock.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // API 26 and later take a one-shot VibrationEffect. Older releases use the plain
            // duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(vibration, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(vibration)
            }
        }
        clock.finish()
        return super.onDoubleTap(e)
    }
}
