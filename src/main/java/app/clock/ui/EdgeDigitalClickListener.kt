/*
 * Handles a click by starting a clock activity, using the given MainActivity as the context. The
 * screen it opens depends only on the componentIndex passed at construction.
 */
package app.clock.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rensavex.digitalclock.alwaysondisplay.activities.MainActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.DigitalClocksActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.PrineToActivity

/**
 * componentIndex 0 opens PrineToActivity and any other value opens DigitalClocksActivity, both
 * started from the MainActivity context.
 */
class EdgeDigitalClickListener(activity: MainActivity, val componentIndex: Int) : View.OnClickListener {

   val activity: MainActivity

    init {
        this.activity = activity
    }


    override fun onClick(v: View?) {
        // Starting from an Activity context lets startActivity run without adding
        // FLAG_ACTIVITY_NEW_TASK.
        val context=activity as Context
        // Only 0 is matched exactly, so any other index, including a negative one, takes the else
        // branch.
        when(componentIndex){
            0->{
                Bundle().putString("edge" ,"MainActivity")
                context.startActivity(Intent(context, PrineToActivity::class.java))
            }
            else->{
                Bundle().putString("digital" ,"MainActivity")
                context.startActivity(Intent(context, DigitalClocksActivity::class.java))
            }
        }
    }
}
