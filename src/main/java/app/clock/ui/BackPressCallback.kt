package app.clock.ui

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.config.Configuration
import app.config.Preferences
import app.premium.RateDialogCallback
import com.rensavex.digitalclock.alwaysondisplay.activities.MainActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.settings.ScreenSaverSettingsActivity
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.ui.rate.f_2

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
                val premiumHelper = e_2.a_2.a()
                val rateHelper = premiumHelper.o
                val configuration = rateHelper.a
                var shouldFinish = false
                // The rate dialog needs the back-press flag. In VALIDATE_INTENT mode, the stored
                // "rate_intent" must also equal "positive".
                val shouldShowRate: Boolean = if (configuration.getBoolean(Configuration.SHOW_RATE_ON_BACK)) {
                    val rateMode: f_2.b_2 = configuration.getEnum(Configuration.RATE_MODE)
                    when (rateMode) {
                        f_2.b_2.VALIDATE_INTENT -> Preferences.Companion.getString(rateHelper.b, "rate_intent", "") == "positive"
                        f_2.b_2.ALL -> true
                        f_2.b_2.NONE -> false
                    }
                } else {
                    false
                }
                if (shouldShowRate) {
                    f_2.d(mainActivity, RateDialogCallback(mainActivity, premiumHelper))
                } else {
                    // When the dialog is shown, finishing is left to it. Otherwise the boolean
                    // from premiumHelper.z decides.
                    shouldFinish = premiumHelper.z.i(mainActivity)
                }
                if (shouldFinish) {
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
