/*
 * Handles the preview and picker buttons by a numeric kind. It also supplies two shared helpers:
 * askQuestion, the drag question dialog, and applyClock, which saves the chosen face and starts
 * the service. Kind 7 branches on the activity's type, and for the analog face a shared answer
 * flag links the dialog's row listener to its OK action.
 */
package listeners

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import app.listeners.OptionClickListener
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.EmojiPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Emoji.Emojiview
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.analog.NewPreviewClockActivity
import com.rensavex.digitalclock.alwaysondisplay.services.newservice.ShowWatchService
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.happyMoment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * The buttons of the look screen and of the emoji and analog pickers and previews; kind picks the
 * action. 0 goes back, 4 closes the screen, 6 opens the emoji preview of Emojiview's current dial,
 * and 7 applies the previewed face: the emoji face at once, the analog face once the drag question
 * is answered.
 */
class ClickListener(private val activity: AppCompatActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Kinds other than 0, 4, 6 and 7 do nothing, and so does kind 7 on any other type of
        // activity.
        when (kind) {
            // Going through the dispatcher lets any registered back callbacks run before the
            // screen closes.
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            4 -> activity.finish()
            // currentIndex is read at click time, so the preview opens whichever dial Emojiview
            // holds at that moment.
            6 -> activity.startActivity(
                Intent(activity, EmojiPreviewActivity::class.java).putExtra("dial", Emojiview.currentIndex)
            )
            7 -> when (activity) {
                is EmojiPreviewActivity -> applyClock(activity, "emojiview_1", activity.brightness)
                is NewPreviewClockActivity -> {
                    val items = arrayOf(activity.getString(R.string.Yes), activity.getString(R.string.No))
                    // A fresh flag is made on every click, and OptionClickListener and the OK
                    // lambda both get this same flag, so a choice made in an earlier dialog never
                    // counts.
                    val answered = Ref.BooleanRef()
                    askQuestion(activity, items, OptionClickListener(activity, items, answered, 2)) { _, _ ->
                        if (answered.element) applyClock(activity, "analogview_1", activity.brightness)
                        else Toast.makeText(activity, R.string.safetywrning, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}

/**
 * Asks whether the face may be dragged on the lock screen (or, for the smart clock, moved on its
 * own), then runs confirm on OK.
 */
fun askQuestion(
    activity: AppCompatActivity, items: Array<String>, choice: DialogInterface.OnClickListener,
    confirm: DialogInterface.OnClickListener
) {
    // No row starts checked (-1), so OK can be pressed with no choice made, and confirm has to
    // handle that case. Cancel only dismisses the dialog.
    AlertDialog.Builder(activity)
        .setTitle(R.string.drag_question)
        .setSingleChoiceItems(items, -1, choice)
        .setPositiveButton(android.R.string.ok, confirm)
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/**
 * Applies a face as the digital previews do: the always-on service starts, the lock-screen clock
 * will show clockId, the preview's brightness (if it has one) is forced there, and a toast asks to
 * charge; then the happy moment follows.
 */
fun applyClock(activity: AppCompatActivity, clockId: String, brightness: Int?) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    prefs.edit().putBoolean("amoledvalue", true).apply()
    // Going through ContextCompat means Android 8.0 and later get startForegroundService, which
    // the service answers with startForeground.
    ContextCompat.startForegroundService(activity, Intent(activity, ShowWatchService::class.java))
    activity.getSharedPreferences("clocks_prefs", 0).edit()
        .putString("clockId", clockId)
        .putBoolean("customClock", true)
        .apply()
    // A null brightness leaves any earlier forced-brightness setting as it was.
    if (brightness != null) {
        prefs.edit().putBoolean("ao_force_brightness", true).putInt("ao_force_brightness_value", brightness).apply()
    }
    Toast.makeText(activity, R.string.chargeonc, Toast.LENGTH_SHORT).show()
    val premiumHelper = PremiumHelper.getInstance()
    // pending is set before the coroutine starts. The coroutine runs in the activity's
    // lifecycleScope and is cancelled if the activity is destroyed.
    premiumHelper.controller.pending = true
    activity.lifecycleScope.launch(block = happyMoment(1000, premiumHelper, activity, -1, null, null))
}
