/*
 * Reacts to taps on two settings entries chosen by screen: 0 opens the brightness screen, any
 * other value opens a language picker. The picker reads the saved language code, names every known
 * code in that language, and gives one shared IntRef to both the row listener and the OK listener.
 * Buttons are styled only after show, since before that the dialog has not built them.
 */
package app.settings

import android.app.AlertDialog
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.preference.Preference
import app.language.LanguageConfirmListener
import app.language.LanguageUtils
import app.listeners.DialogButtonListener
import app.listeners.OptionClickListener
import androidx.core.content.ContextCompat
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.activity.BrightnessActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.settings.SettingsActivity
import kotlin.jvm.internal.Ref

class PreferenceClickListener(
    private val context: SettingsActivity.SettingsFragment,
    private val screen: Int,
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        val fragment = context
        when (screen) {
            0 -> {
                fragment.startActivity(Intent(fragment.context, BrightnessActivity::class.java))
            }
            else -> {
                val languageCodes = LanguageUtils.languageCodes
                val activity = fragment.requireActivity()
                val customTitle = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null)
                val dialogTitle = customTitle.findViewById<TextView>(R.id.dialog_title_layout)
                val languages = activity.getSharedPreferences("Languages", 0)
                languages.edit()
                val languageCode = languages.getString("languageCode", "en").toString()

                val locale = LanguageUtils.localeFromCode(languageCode)
                // The code falls back to en when nothing is saved; if it is not in languageCodes,
                // selectedIndex is -1 and the dialog opens with no row checked.
                val selectedIndex = languageCodes.indexOf(languageCode)
                // The title names the current language in itself.
                dialogTitle.text = "(${LanguageUtils.displayName(locale, locale)})"
                // Every name is rendered in the saved language's locale, so the list reads in the
                // current language.
                val languageNames = languageCodes.map { code ->
                    LanguageUtils.displayName(LanguageUtils.localeFromCode(code), locale)
                }
                // Shared with the choice and confirm listeners
                val selectedLanguageCode = Ref.IntRef()
                // Seeding with selectedIndex makes the shared value start at the saved language
                // before any row is tapped.
                selectedLanguageCode.element = selectedIndex
                val dialog = AlertDialog.Builder(activity)
                    .setCustomTitle(customTitle)
                    .setTitle(activity.resources.getString(R.string.choose_regional_language))
                    .setSingleChoiceItems(languageNames.toTypedArray(), selectedIndex, OptionClickListener(
                        selectedLanguageCode, dialogTitle, ArrayList(languageNames), 1))
                    .setPositiveButton(activity.resources.getString(android.R.string.ok), LanguageConfirmListener(selectedLanguageCode, activity, 0))
                    .setNegativeButton(activity.resources.getString(android.R.string.cancel), DialogButtonListener(1))
                    .create()
                dialog.show()
                val dialogPositiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                val dialogNegativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                dialogPositiveButton.background = ContextCompat.getDrawable(activity, R.drawable.texts)
                var layoutParams = dialogPositiveButton.layoutParams
                var scale = activity.resources.displayMetrics.density
                // Converts dp to pixels, rounding to nearest: at density 2.0, 60 * 2 + 0.5 = 120.5
                // gives 120 px tall, and 140 dp gives 280 px wide.
                layoutParams.height = (60 * scale + 0.5f).toInt()
                layoutParams.width = (140 * scale + 0.5f).toInt()
                dialogPositiveButton.layoutParams = layoutParams
                dialogPositiveButton.textSize = 17f
                dialogNegativeButton.textSize = 17f
                dialogPositiveButton.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.black))
                dialogNegativeButton.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.black))
                dialogPositiveButton.isAllCaps = false
                dialogNegativeButton.isAllCaps = false
                dialogNegativeButton.background = ContextCompat.getDrawable(activity, R.drawable.texts)
                // The negative button gets the same params object, so both buttons share the 60 by
                // 140 dp size.
                dialogNegativeButton.layoutParams = layoutParams
            }
        }
        // Returning true reports the click as handled.
        return true
    }
}
