/*
 * A dialog button listener that opens PermissionsActivity from MainActivity, whichever button was
 * pressed.
 */
package app.clock.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.rensavex.digitalclock.alwaysondisplay.activities.MainActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.utils.PermissionsActivity

class PermissionsDialogListener (activity: MainActivity) : DialogInterface.OnClickListener {

   val activity: MainActivity

    init {
        this.activity = activity
    }


    override fun onClick(dialog: DialogInterface?, which: Int) {
        val context=activity as Context
        // Both dialog and which are ignored, so every button bound to this listener has the same
        // effect.
        context.startActivity(Intent(context, PermissionsActivity::class.java))
    }
}
