/*
 * Shows or hides the controls of a digit preview (kind 0) or a neon preview (any other kind) when
 * a compound button changes. Checked hides the brightness icon or menu icon, the brightness level
 * text, the back button and the seek bar; unchecked shows them again. The views are looked up by
 * id on each change and no state is kept, so the controls follow only the latest checked value.
 */
package app.listeners

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.NewDigitPreviewActivity
import com.rensavex.digitalclock.alwaysondisplay.newui.circleview.Neon.NeonPreviewActivity

/**
 * activity must be a NewDigitPreviewActivity for kind 0 and a NeonPreviewActivity otherwise, or
 * the cast throws ClassCastException.
 */
class VisibilityToggleListener(
    private val activity: AppCompatActivity,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> { // NewDigitPreviewActivity
                val d = activity as NewDigitPreviewActivity
                if (isChecked) {
                    // GONE also removes the views from layout, so the remaining views can take
                    // their space.
                    d.findViewById<ImageView>(R.id.brcontrol).visibility = View.GONE
                    d.findViewById<TextView>(R.id.brightnesslevel).visibility = View.GONE
                    d.findViewById<ImageView>(R.id.actionBack).visibility = View.GONE
                    d.seekBar.visibility = View.GONE
                } else {
                    d.findViewById<ImageView>(R.id.brcontrol).visibility = View.VISIBLE
                    d.findViewById<TextView>(R.id.brightnesslevel).visibility = View.VISIBLE
                    d.findViewById<ImageView>(R.id.actionBack).visibility = View.VISIBLE
                    d.seekBar.visibility = View.VISIBLE
                }
            }
            else -> { // NeonPreviewActivity
                val n = activity as NeonPreviewActivity
                if (isChecked) {
                    // The neon layout hides ellipsmenu where the digit layout hides brcontrol; the
                    // other three controls are the same in both.
                    n.findViewById<ImageView>(R.id.ellipsmenu).visibility = View.GONE
                    n.findViewById<TextView>(R.id.brightnesslevel).visibility = View.GONE
                    n.findViewById<ImageView>(R.id.actionBack).visibility = View.GONE
                    n.seekBar.visibility = View.GONE
                } else {
                    n.findViewById<ImageView>(R.id.ellipsmenu).visibility = View.VISIBLE
                    n.findViewById<TextView>(R.id.brightnesslevel).visibility = View.VISIBLE
                    n.findViewById<ImageView>(R.id.actionBack).visibility = View.VISIBLE
                    n.seekBar.visibility = View.VISIBLE
                }
            }
        }
    }
}
