/*
 * Looks up the controls on every change and either removes or restores them.
 */
package preview

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import com.rensavex.digitalclock.alwaysondisplay.R

/** The preview box of the emoji and analog previews: while it is checked only the face shows. */
class PreviewCheckListener(private val activity: AppCompatActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // GONE frees the controls' space so the face can fill it, and unchecking the box makes
        // them visible again.
        activity.findViewById<View>(R.id.preview_controls).visibility = if (isChecked) View.GONE else View.VISIBLE
    }
}
