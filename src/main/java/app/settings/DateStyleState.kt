package app.settings

import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/**
 * The smart clock's settings: its date style and font, each staged here from its dialog and saved
 * through `editor` when the dialog is confirmed.
 */
class DateStyleState : PreferenceFragmentCompat() {
    var editor: SharedPreferences.Editor? = null
    var dateFormat: String? = null
    var dateIndex = 0
    var fontName: String? = null
    var checkedItem = 0

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}
}
