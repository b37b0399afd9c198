package com.rensavex.digitalclock.alwaysondisplay.activities.settings

import android.os.Bundle
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import app.clock.ui.BackPressCallback
import app.settings.DateStyleState
import com.rensavex.digitalclock.alwaysondisplay.R

/** The smart clock's settings screen (DateStyleState); back fades it out. */
class ScreenSaverSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, DateStyleState()).commit()
        }
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressCallback(this, 2))
    }
}
