package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.clock.ui.SettingsDialogListener
import com.rensavex.digitalclock.alwaysondisplay.R

/**
 * The edge clock's settings: its date style. The dialog stages the picked style here; OK saves it
 * through `editor` to "Datestylee_edge", where PrineToFragment reads it.
 */
class EdgeDateStyleState : AppCompatActivity() {
    var editor: SharedPreferences.Editor? = null
    var dateStyle: String? = null
    var dateChecked = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edge_settings)
        findViewById<View>(R.id.edge_date_style).setOnClickListener {
            val file = getSharedPreferences("Datestylee_edge", Context.MODE_PRIVATE)
            editor = file.edit()
            dateStyle = file.getString("Datestyle_edge", "")
            dateChecked = file.getInt("datechecked_edge", 0)
            val styles = resources.getStringArray(R.array.date_styles)
            AlertDialog.Builder(this)
                .setTitle(R.string.date_style)
                .setSingleChoiceItems(styles, dateChecked) { _, which ->
                    dateStyle = styles[which]
                    dateChecked = which
                }
                .setPositiveButton(android.R.string.ok, SettingsDialogListener(this, 1))
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
