/*
 * Routes dialog confirm clicks by an integer kind to one of three actions: applying a digit clock,
 * applying a neon clock, or recording a date-style choice for preview. For kinds 0 and 2 a
 * BooleanRef gates the work. When it is true, the code starts ShowWatchService, stores the clock
 * id and brightness settings in shared preferences, shows a toast and launches the
 * PremiumPurchaseFlow block on the activity's lifecycle scope; when false, it only shows a warning
 * toast. Kind 1 changes DateStyleState and the preview text but writes nothing;
 * ConfirmClickListener saves those fields later, so the row choice must come before that confirm.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.settings.DateStyleState
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.NewDigitPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.NeonPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.ShowWatchService
import com.zipoapps.premiumhelper.PremiumHelper
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import com.zipoapps.premiumhelper.happyMoment as PremiumPurchaseFlow
import prefs.PrefsUtil

/** Handles the confirm buttons of the digit and neon preview dialogs and the date-style
 *  choice. */
class ActionClickListener(
    private val kind: Int,
    private val source: Any,
    private val target: Any
) : DialogInterface.OnClickListener {

    /**
     * kind sets what source and target are: 0 is a BooleanRef and a NewDigitPreviewActivity, 1 is
     * a DateStyleState and its preview TextView, and 2 is a BooleanRef and a NeonPreviewActivity. A
     * mismatch throws ClassCastException.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        // A kind other than 0, 1 or 2 matches no branch, so the click does nothing.
        when (kind) {
            0 -> { // NewDigitPreviewActivity
                val checkedRef = source as Ref.BooleanRef
                val d = target as NewDigitPreviewActivity
                // ChoiceClickListener sets a BooleanRef to true for either Yes or No and to false
                // for any other row, so when that same ref is passed here the clock is applied
                // only after one of those two answers was picked.
                if (checkedRef.element) {
                    // The dial is reread from the launching intent, defaulting to 0 when the extra
                    // is absent, so the id built below matches the dial the activity was opened
                    // with.
                    d.dial = d.intent.getIntExtra("dial", 0)
                    // The !! throws NullPointerException if amoledPrefs is still null when the
                    // dialog is confirmed.
                    d.amoledPrefs!!.edit().putBoolean("amoledvalue", true).apply()
                    ContextCompat.startForegroundService(d, Intent(d, ShowWatchService::class.java))
                    // Dial 3 gives the id "digital_3".
                    val localDial = "digital_" + d.dial
                    // Both keys go through one editor and one apply, so clockId and customClock
                    // are committed together; apply writes asynchronously.
                    d.getSharedPreferences("clocks_prefs", 0).edit()
                        .putString("clockId", localDial)
                        .putBoolean("customClock", true)
                        .apply()
                    // Forced brightness is switched on, and its level is taken from the activity's
                    // current brightness field.
                    PrefsUtil.putBoolean(d.seekPrefs, "ao_force_brightness", true)
                    d.seekPrefs.edit().putInt("ao_force_brightness_value", d.brightness).apply()
                    val bundle = Bundle()
                    bundle.putString("Digital", "MainActivity")
                    Toast.makeText(d, R.string.chargeonc, Toast.LENGTH_SHORT).show()
                    val premiumHelper = PremiumHelper.getInstance()
                    // The pending flag is set on the controller before the coroutine is launched.
                    premiumHelper.controller.pending = true
                    // The block runs in the activity's lifecycleScope, so it is cancelled if the
                    // activity is destroyed.
                    d.lifecycleScope.launch(block = PremiumPurchaseFlow(1000, premiumHelper, d, -1, null, null))
                } else {
                    // With the ref false, nothing is started or stored, and only the warning toast
                    // shows.
                    Toast.makeText(d, R.string.safetywrning, Toast.LENGTH_SHORT).show()
                }
            }
            1 -> { // DateStyleState
                val s = source as DateStyleState
                val tvDate = target as TextView
                // Here which is the list row. Each of the 14 rows, 0 to 13, sets the pattern
                // string, its index and the preview text in parentheses. Any other value leaves
                // all three unchanged.
                when (which) {
                    0 -> {
                        // dateIndex is kept equal to which, so ConfirmClickListener stores the row
                        // index under "datechecked" next to the pattern under "Datestyle".
                        s.dateFormat = "16.11.2022"; s.dateIndex = 0
                        tvDate.text = "(16.11.2022)"
                    }
                    1 -> {
                        s.dateFormat = "16-11-2022"; s.dateIndex = 1
                        tvDate.text = "(16-11-2022)"
                    }
                    2 -> {
                        s.dateFormat = "16/11/2022"; s.dateIndex = 2
                        tvDate.text = "(16/11/2022)"
                    }
                    3 -> {
                        s.dateFormat = "11.16.2022"; s.dateIndex = 3
                        tvDate.text = "(11.16.2022)"
                    }
                    4 -> {
                        s.dateFormat = "11-16-2022"; s.dateIndex = 4
                        tvDate.text = "(11-16-2022)"
                    }
                    5 -> {
                        s.dateFormat = "11/16/2022"; s.dateIndex = 5
                        tvDate.text = "(11/16/2022)"
                    }
                    6 -> {
                        s.dateFormat = "16 Nov, 2022"; s.dateIndex = 6
                        tvDate.text = "(16 Nov, 2022)"
                    }
                    7 -> {
                        s.dateFormat = "Nov 16, 2022"; s.dateIndex = 7
                        tvDate.text = "(Nov 16, 2022)"
                    }
                    8 -> {
                        s.dateFormat = "16 November, 2022"; s.dateIndex = 8
                        tvDate.text = "(16 November, 2022)"
                    }
                    9 -> {
                        s.dateFormat = "November 16, 2022"; s.dateIndex = 9
                        tvDate.text = "(November 16, 2022)"
                    }
                    10 -> {
                        // Rows 10 to 13 add the weekday to the pattern, first short and then in
                        // full.
                        s.dateFormat = "Wed 16 November, 2022"; s.dateIndex = 10
                        tvDate.text = "(Wed 16 November, 2022)"
                    }
                    11 -> {
                        s.dateFormat = "Wed November 16, 2022"; s.dateIndex = 11
                        tvDate.text = "(Wed November 16, 2022)"
                    }
                    12 -> {
                        s.dateFormat = "Wednesday 16 November, 2022"; s.dateIndex = 12
                        tvDate.text = "(Wednesday 16 November, 2022)"
                    }
                    13 -> {
                        s.dateFormat = "Wednesday November 16, 2022"; s.dateIndex = 13
                        tvDate.text = "(Wednesday November 16, 2022)"
                    }
                }
            }
            2 -> { // NeonPreviewActivity
                val checkedRef = source as Ref.BooleanRef
                val n = target as NeonPreviewActivity
                if (checkedRef.element) {
                    // These are the same steps as kind 0, except the id comes from neonId (neonId
                    // 1 gives "neonview_1") and the amoled flag is written to appPrefs after the
                    // brightness writes.
                    ContextCompat.startForegroundService(n, Intent(n, ShowWatchService::class.java))
                    val localNeon = "neonview_" + n.neonId
                    n.getSharedPreferences("clocks_prefs", 0).edit()
                        .putString("clockId", localNeon)
                        .putBoolean("customClock", true)
                        .apply()
                    PrefsUtil.putBoolean(n.seekPrefs, "ao_force_brightness", true)
                    n.seekPrefs.edit().putInt("ao_force_brightness_value", n.brightness).apply()
                    n.appPrefs!!.edit().putBoolean("amoledvalue", true).apply()
                    val b = Bundle()
                    b.putString("neon", "MainActivity")
                    Toast.makeText(n, R.string.chargeonc, Toast.LENGTH_SHORT).show()
                    val f = PremiumHelper.getInstance()
                    f.controller.pending = true
                    n.lifecycleScope.launch(block = PremiumPurchaseFlow(1000, f, n, -1, null, null))
                } else {
                    Toast.makeText(n, R.string.safetywrning, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
