package app.clock.ui

import com.rensavex.digitalclock.alwaysondisplay.activities.SplashActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.OnLauchClock as AODActivity

/**
 * runType selects the action and the type activity must have. A mismatch throws
 * ClassCastException.
 */
class DeferredTask constructor(activity: Any, val runType: Int) : Runnable {

    val activity: Any

    init {
        this.activity = activity
    }


    override fun run() {

        when (runType) {
            // Views are touched here, so this task must run on the UI thread, as ClockUpdateTask
            // arranges with runOnUiThread.
            0 -> {
                (activity as SplashActivity).text1.text = (activity as SplashActivity).time12Hrs
                (activity as SplashActivity).text2.text = (activity as SplashActivity).sec12Hrs
            }
            1->{
                // dismiss keyguard, turn screen on, show when locked, keep screen on
                (activity as AODActivity).window.addFlags(4194304 or 2097152 or 524288 or 128)
            }
        }
    }
}
