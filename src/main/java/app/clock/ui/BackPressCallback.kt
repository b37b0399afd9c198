package app.clock.ui

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.MainActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.settings.ScreenSaverSettingsActivity
import com.zipoapps.premiumhelper.PremiumHelper

/**
 * componentIndex picks the activity type: 0 is MainActivity, 1 is BelveTecActivity, and anything
 * else is ScreenSaverSettingsActivity. A mismatched activity throws ClassCastException.
 */
class BackPressCallback(activity: AppCompatActivity, val componentIndex: Int) : (OnBackPressedCallback) -> Unit {

   val activity: AppCompatActivity

    init {
        this.activity = activity
    }

    override fun invoke(addCallback: OnBackPressedCallback) {
        when(componentIndex){
            0->{
                val mainActivity = activity as MainActivity
                // No rating dialog or exit ad stands in the way here: the stand-in says to finish.
                if (PremiumHelper.getInstance().onMainActivityBackPressed(mainActivity)) {
                    mainActivity.finish()
                }
            }
            1->{
                (activity as BelveTecActivity).finish()
            }
            else->{
                (activity as ScreenSaverSettingsActivity).finish()
                (activity as ScreenSaverSettingsActivity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }
}
