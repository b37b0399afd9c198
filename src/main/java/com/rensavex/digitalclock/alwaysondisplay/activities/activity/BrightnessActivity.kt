package com.rensavex.digitalclock.alwaysondisplay.activities.activity

import android.os.Bundle
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.rensavex.digitalclock.alwaysondisplay.R

/**
 * The lock-screen clock's brightness: whether to force it (ao_force_brightness) and its level on
 * 0..255 (ao_force_brightness_value), which OnLauchClock gives its window.
 */
class BrightnessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brightness)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val force = findViewById<CheckBox>(R.id.force_brightness)
        val level = findViewById<TextView>(R.id.brightness_level)
        val bar = findViewById<SeekBar>(R.id.brightness_value)
        force.isChecked = prefs.getBoolean("ao_force_brightness", false)
        bar.progress = prefs.getInt("ao_force_brightness_value", 50)
        level.text = bar.progress.toString()
        force.setOnCheckedChangeListener { _, checked -> prefs.edit().putBoolean("ao_force_brightness", checked).apply() }
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                level.text = progress.toString()
                prefs.edit().putInt("ao_force_brightness_value", progress).apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
