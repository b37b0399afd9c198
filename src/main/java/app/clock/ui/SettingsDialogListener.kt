/*
 * A dialog click listener whose action depends on componentIndex. 0 opens the system
 * notification-listener settings from MainActivity and tells PremiumHelper to ignore the next app
 * start. 1 saves the edge date style and its checked item from EdgeDateStyleState. Any other value
 * saves the font name and checked item from DateStyleState.
 */
package app.clock.ui

import android.content.DialogInterface
import android.content.Intent
import app.settings.DateStyleState
import app.settings.EdgeDateStyleState
import com.rensavex.digitalclock.alwaysondisplay.activities.MainActivity
import com.zipoapps.premiumhelper.PremiumHelper

class SettingsDialogListener(activity: Any, val componentIndex: Int) : DialogInterface.OnClickListener {

    val activity: Any = activity

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(componentIndex){
            0->{
                // activity is typed Any, so each branch casts it to the type it expects; a
                // mismatch throws ClassCastException.
                val context = (activity as MainActivity)
                context.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                PremiumHelper.getInstance().ignoreNextAppStart()
            }
            1->{
                val context = (activity as EdgeDateStyleState)
                // editor is dereferenced with !!, so it must be set before the dialog button is
                // pressed.
                context.editor!!.putString("Datestyle_edge", context.dateStyle)
                context.editor!!.putInt("datechecked_edge", context.dateChecked)
                context.editor!!.apply()
            }
            else->{
                val context = (activity as DateStyleState)
                context.editor!!.putString("fontName_ss", context.fontName)
                context.editor!!.putInt("checkedItem_ss", context.checkedItem)
                context.editor!!.apply()
            }
        }
    }
}
