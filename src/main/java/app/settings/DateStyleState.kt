package app.settings

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.clock.ui.SettingsDialogListener
import app.listeners.ActionClickListener
import app.listeners.ConfirmClickListener
import com.rensavex.digitalclock.alwaysondisplay.R

/**
 * The smart clock's settings: its date style and its font. Each dialog stages the picked row here
 * and shows it in its title; OK saves it through `editor`, which each dialog opens on its own file
 * ("Datestylee" and "font_ss", where BelveTecFragment reads them).
 */
class DateStyleState : PreferenceFragmentCompat() {
    var editor: SharedPreferences.Editor? = null
    var dateFormat: String? = null
    var dateIndex = 0
    var fontName: String? = null
    var checkedItem = 0

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.smart_clock_settings, rootKey)
        findPreference<Preference>("date_style")!!.setOnPreferenceClickListener {
            val file = requireContext().getSharedPreferences("Datestylee", Context.MODE_PRIVATE)
            dateFormat = file.getString("Datestyle", "")
            dateIndex = file.getInt("datechecked", 0)
            choose(file, R.array.date_styles, dateIndex, dateFormat, { ActionClickListener(1, this, it) }, ConfirmClickListener(this, 1))
        }
        findPreference<Preference>("font")!!.setOnPreferenceClickListener {
            val file = requireContext().getSharedPreferences("font_ss", Context.MODE_PRIVATE)
            fontName = file.getString("fontName_ss", "")
            checkedItem = file.getInt("checkedItem_ss", 0)
            choose(file, R.array.font_names, checkedItem, fontName, { ChoiceClickListener(this, it, 1) }, SettingsDialogListener(this, 2))
        }
    }

    /** A single-choice dialog on one file; its title shows the staged choice. */
    private fun choose(
        file: SharedPreferences, items: Int, checked: Int, current: String?,
        choice: (TextView) -> DialogInterface.OnClickListener, confirm: DialogInterface.OnClickListener
    ): Boolean {
        editor = file.edit()
        val titleView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_title_layout, null)
        val title = titleView.findViewById<TextView>(R.id.dialog_title_layout)
        title.text = "($current)"
        AlertDialog.Builder(requireContext())
            .setCustomTitle(titleView)
            .setSingleChoiceItems(items, checked, choice(title))
            .setPositiveButton(android.R.string.ok, confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        return true
    }
}
