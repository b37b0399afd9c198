/*
 * A TimerTask that, on each run on the timer's thread, stores a 12-hour hour string and a minute
 * string into SplashActivity's fields.
 */
package app.clock.ui

import android.annotation.SuppressLint
import dates.DateFormatter
import com.rensavex.digitalclock.alwaysondisplay.activities.SplashActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimerTask

class ClockUpdateTask(activity: SplashActivity) : TimerTask() {

    val activity: SplashActivity

    init {
        this.activity = activity
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun run() {

         activity.time12Hrs = DateFormatter.format(SimpleDateFormat("hh"))
         activity.sec12Hrs = SimpleDateFormat("mm").format(Date())
         // Views may only be changed on the UI thread, so DeferredTask with runType 0 is posted
         // there to show the stored strings.
         activity.runOnUiThread(DeferredTask(activity, 0))
    }


}
