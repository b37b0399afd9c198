/*
 * Handles a click by starting one of two screens from MainActivity. A componentIndex of 0 opens
 * AlwaysOnLookActivity, and any other value opens Neonview.
 */
package app.clock.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rensavex.digitalclock.alwaysondisplay.activities.MainActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.AlwaysOnLookActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.Neonview

class AlwaysOnLookNeonClickListener(activity: MainActivity, val componentIndex: Int) : View.OnClickListener {

   val activity: MainActivity

    init {
        this.activity = activity
    }


    override fun onClick(v: View?) {

        // The activity serves as the Context, so the new screen starts within MainActivity's task.
        val context=activity as Context

        // The branch is fixed when the listener is built, not chosen per view.
        when(componentIndex){
            0->{
                Bundle().putString("emoled" ,"MainActivity")
                context.startActivity(Intent(context, AlwaysOnLookActivity::class.java))
            }
            else->{
                Bundle().putString("neon" ,"MainActivity")
                context.startActivity(Intent(context, Neonview::class.java))
            }
        }
    }
}
