/*
 * Handles the positive button of two dialogs. For kind 0 it applies the smart clock page currently
 * shown in a BelveTecActivity: it starts ShowWatchService, saves the clock id and custom flag,
 * sets the helper's pending flag, launches the PremiumPurchaseFlow block and shows a toast. For
 * any other kind it persists the dateFormat and dateIndex that ActionClickListener kind 1 placed
 * in DateStyleState.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.settings.DateStyleState
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.ShowWatchService
import com.zipoapps.premiumhelper.PremiumHelper
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.zipoapps.premiumhelper.happyMoment as PremiumPurchaseFlow

/** Applies the selected smart clock or saves the chosen date style. */
class ConfirmClickListener(
    private val owner: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {

    /**
     * Kind 0 expects owner to be a BelveTecActivity and any other kind a DateStyleState.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        when (kind) {
            0 -> { // BelveTecActivity
                val a = owner as BelveTecActivity
                ContextCompat.startForegroundService(a, Intent(a, ShowWatchService::class.java))
                // fragPosition is the 1-based page number set by PagerPageListener, so the second
                // page gives "ss_2".
                val localIndex = "ss_" + a.fragPosition
                a.getSharedPreferences("clocks_prefs", 0).edit()
                    .putString("clockId", localIndex)
                    .putBoolean("customClock", true)
                    .apply()
                val bundle = Bundle()
                bundle.putString("smart", "MainActivity")
                val premiumHelper = PremiumHelper.getInstance()
                premiumHelper.controller.pending = true
                // Unlike the digit and neon paths, this one has no BooleanRef gating the work, and
                // it launches the coroutine before showing the toast.
                a.lifecycleScope.launch(block = PremiumPurchaseFlow(1000, premiumHelper, a, -1, null, null))
                Toast.makeText(a, R.string.chargeonc, Toast.LENGTH_SHORT).show()
            }
            else -> { // DateStyleState
                val s = owner as DateStyleState
                // editor!! throws NullPointerException if DateStyleState has no editor. If no row
                // was chosen, whatever dateFormat and dateIndex already hold is saved.
                s.editor!!.putString("Datestyle", s.dateFormat)
                s.editor!!.putInt("datechecked", s.dateIndex)
                // Both values are committed together in one asynchronous apply.
                s.editor!!.apply()
            }
        }
    }
}
