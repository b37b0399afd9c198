/*
 * A Runnable that performs one UI action chosen by runType. 0 copies SplashActivity's stored time
 * strings into its two text views. 1 adds window flags so that OnLauchClock shows over the lock
 * screen, turns the screen on and keeps it on. Any other value does nothing.
 */
package app.clock.ui

import android.view.WindowManager
import com.rensavex.digitalclock.alwaysondisplay.activities.SplashActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.OnLauchClock

class DeferredTask(val activity: Any, val runType: Int) : Runnable {

    override fun run() {

        when (runType) {
            0 -> {
                // activity is typed Any, so each branch casts it, and a mismatched runType and
                // activity throws ClassCastException.
                val splash = activity as SplashActivity
                splash.text1.text = splash.time12Hrs
                splash.text2.text = splash.sec12Hrs
            }
            1->{
                (activity as OnLauchClock).window.addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
            }
        }
    }
}
