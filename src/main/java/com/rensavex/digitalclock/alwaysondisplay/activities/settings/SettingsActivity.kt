package com.rensavex.digitalclock.alwaysondisplay.activities.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.settings.PreferenceClickListener
import com.rensavex.digitalclock.alwaysondisplay.R

/** The app's settings: the lock-screen clock's brightness, the app's language, edge glow and pocket mode. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.app_settings, rootKey)
            findPreference<Preference>("brightness")!!.onPreferenceClickListener = PreferenceClickListener(this, 0)
            findPreference<Preference>("language")!!.onPreferenceClickListener = PreferenceClickListener(this, 1)
        }
    }
}
