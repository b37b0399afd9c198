package com.rensavex.digitalclock.alwaysondisplay.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import app.clock.ui.AlwaysOnLookNeonClickListener
import app.clock.ui.BackPressCallback
import app.clock.ui.EdgeDigitalClickListener
import app.clock.ui.EmojiAnimatedClickListener
import app.clock.ui.PermissionsDialogListener
import app.clock.ui.SettingsDialogListener
import com.rensavex.digitalclock.alwaysondisplay.R
import com.rensavex.digitalclock.alwaysondisplay.activities.displayClock.BelveTecActivity
import com.rensavex.digitalclock.alwaysondisplay.activities.settings.SettingsActivity

/**
 * The main menu: a button for each kind of clock, and the settings. While the app may not draw over other apps it
 * asks for its permissions; after that, for notification access (for the edge glow).
 */
class MainActivity : AppCompatActivity() {
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.btn_edge).setOnClickListener(EdgeDigitalClickListener(this, 0))
        findViewById<View>(R.id.btn_digital).setOnClickListener(EdgeDigitalClickListener(this, 1))
        findViewById<View>(R.id.btn_emoji).setOnClickListener(EmojiAnimatedClickListener(this, 0))
        findViewById<View>(R.id.btn_animated).setOnClickListener(EmojiAnimatedClickListener(this, 1))
        findViewById<View>(R.id.btn_amoled).setOnClickListener(AlwaysOnLookNeonClickListener(this, 0))
        findViewById<View>(R.id.btn_neon).setOnClickListener(AlwaysOnLookNeonClickListener(this, 1))
        findViewById<View>(R.id.btn_smart).setOnClickListener {
            startActivity(Intent(this, BelveTecActivity::class.java))
        }
        findViewById<View>(R.id.btn_settings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressCallback(this, 0))
    }

    override fun onResume() {
        super.onResume()
        if (dialog?.isShowing == true) return
        dialog = when {
            !Settings.canDrawOverlays(this) -> AlertDialog.Builder(this)
                .setTitle(R.string.permissions_title)
                .setMessage(R.string.permissions_message)
                .setPositiveButton(android.R.string.ok, PermissionsDialogListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .show()

            packageName !in NotificationManagerCompat.getEnabledListenerPackages(this) -> AlertDialog.Builder(this)
                .setTitle(R.string.notification_access_title)
                .setMessage(R.string.notification_access_message)
                .setPositiveButton(android.R.string.ok, SettingsDialogListener(this, 0))
                .setNegativeButton(android.R.string.cancel, null)
                .show()

            else -> null
        }
    }
}
