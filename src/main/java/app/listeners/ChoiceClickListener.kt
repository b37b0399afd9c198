/*
 * Records the row picked in a single-choice dialog on a digit preview activity (kind 0) or a neon
 * preview activity (any other kind). The activity's selectedIndex takes the row, and the picked
 * label is compared with the localized Yes and No strings. Either answer sets the shared
 * BooleanRef to true and writes the answer under "abcd" in defaultPrefs, while any other label
 * sets the ref to false. ActionClickListener reads such a ref when the dialog is confirmed.
 */
package app.listeners

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.NewDigitPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.NeonPreviewActivity
import kotlin.jvm.internal.Ref
import prefs.PrefsUtil

/** Handles a choice in the Yes/No dialogs of the digit and neon previews. */
class ChoiceClickListener(
    private val activity: AppCompatActivity,
    private val items: Array<String>,
    private val checkedRef: Ref.BooleanRef,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        when (kind) {
            0 -> { // NewDigitPreviewActivity
                val d = activity as NewDigitPreviewActivity
                d.selectedIndex = which
                // items must hold the dialog's labels in row order; a which past its end throws
                // ArrayIndexOutOfBoundsException.
                val i = items[which]
                if (i == d.getString(R.string.Yes)) {
                    checkedRef.element = true
                    PrefsUtil.putBoolean(d.defaultPrefs, "abcd", true)
                } else if (i == d.getString(R.string.No)) {
                    // No also sets the ref to true, because the ref records that an answer was
                    // given; the answer itself goes to the preference.
                    checkedRef.element = true
                    PrefsUtil.putBoolean(d.defaultPrefs, "abcd", false)
                } else {
                    checkedRef.element = false
                }
            }
            else -> { // NeonPreviewActivity
                // Any kind other than 0 casts to NeonPreviewActivity, so passing another activity
                // type throws ClassCastException.
                val n = activity as NeonPreviewActivity
                n.selectedIndex = which
                val i = items[which]
                if (i == n.getString(R.string.Yes)) {
                    checkedRef.element = true
                    PrefsUtil.putBoolean(n.defaultPrefs, "abcd", true)
                } else if (i == n.getString(R.string.No)) {
                    checkedRef.element = true
                    PrefsUtil.putBoolean(n.defaultPrefs, "abcd", false)
                } else {
                    checkedRef.element = false
                }
            }
        }
    }
}
